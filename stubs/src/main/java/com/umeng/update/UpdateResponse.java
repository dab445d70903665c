package com.umeng.update;

/**
 * 友盟新版本信息（UpdateResponse）的替身：替身从不报新版本，所以没有内容。
 */
public class UpdateResponse {
}
