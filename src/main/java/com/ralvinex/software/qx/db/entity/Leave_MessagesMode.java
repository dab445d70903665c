/*
 * Holds nine String fields, named in upper case with a leading underscore, each behind a getter
 * and setter that store and return the value unchanged. Unlike LeaveMessage, it carries no table
 * or column annotations and its setters do no formatting.
 */
package com.ralvinex.software.qx.db.entity;

public class Leave_MessagesMode {
    private String _LID;
    /**
     * _LTIME is kept as given, so a one-digit hour such as 9:07:00 stays unpadded here and may
     * sort out of time order as text.
     */
    private String _LTIME;
    private String _MYUSERID;
    private String _OTHERUSERID;
    private String _LEAVECONTENT;
    /**
     * _ISREPLYDATE is a String, so no date check or parse happens on set.
     */
    private String _ISREPLYDATE;
    private String _NAME;
    private String _HEAD;
    private String _UNAME;
    public String get_ISREPLYDATE() {
        return _ISREPLYDATE;
    }
    public void set_ISREPLYDATE(String _ISREPLYDATE) {
        this._ISREPLYDATE = _ISREPLYDATE;
    }
    public String get_LEAVECONTENT() {
        return _LEAVECONTENT;
    }
    public void set_LEAVECONTENT(String _LEAVECONTENT) {
        this._LEAVECONTENT = _LEAVECONTENT;
    }
    public String get_LID() {
        return _LID;
    }
    public void set_LID(String _LID) {
        this._LID = _LID;
    }
    public String get_LTIME() {
        return _LTIME;
    }
    public void set_LTIME(String _LTIME) {
        this._LTIME = _LTIME;
    }
    public String get_MYUSERID() {
        return _MYUSERID;
    }
    public void set_MYUSERID(String _MYUSERID) {
        this._MYUSERID = _MYUSERID;
    }
    public String get_NAME() {
        return _NAME;
    }
    public void set_NAME(String _NAME) {
        this._NAME = _NAME;
    }
    public String get_OTHERUSERID() {
        return _OTHERUSERID;
    }
    public void set_OTHERUSERID(String _OTHERUSERID) {
        this._OTHERUSERID = _OTHERUSERID;
    }
    public String get_HEAD() {
        return _HEAD;
    }
    public void set_HEAD(String _HEAD) {
        this._HEAD = _HEAD;
    }
    public String get_UNAME() {
        return _UNAME;
    }
    public void set_UNAME(String _UNAME) {
        this._UNAME = _UNAME;
    }



}
