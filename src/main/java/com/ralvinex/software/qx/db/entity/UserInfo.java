/*
 * Holds user fields tagged with the table name userInfos and one column name per field through the
 * project's Table, Column and Id annotations. There are eleven annotated fields, with id alone
 * marked @Id, and no column is given a type, unlike in LeaveMessage. Accessors store and return
 * values unchanged.
 */
package com.ralvinex.software.qx.db.entity;

import com.ralvinex.software.qx.db.annotation.Column;
import com.ralvinex.software.qx.db.annotation.Id;
import com.ralvinex.software.qx.db.annotation.Table;

@Table(name = "userInfos")
public class UserInfo {
    @Id
    @Column(name = "id")
    private int id;
    @Column(name = "name")
    private String name;
    @Column(name = "signature")
    private String signature;
    @Column(name = "headUrl")
    private String headUrl;
    @Column(name = "userType")
    private int userType;
    @Column(name = "isCurrentUser")
    private int isCurrentUser;

    /**
     * Lists nine user type values, 0 through 8; setUserType does not check against it, so any int
     * can be stored.
     */
    public static final int[] USERTYPE = new int[]{0,1,2,3,4,5,6,7,8};

    /**
     * Lists 0 and 1 as isCurrentUser values; setIsCurrentUser stores any int without checking this
     * list.
     */
    public static final int[] CURRENTUSER = new int[]{0,1};

    public String getDbId() {
        return dbId;
    }

    public void setDbId(String dbId) {
        this.dbId = dbId;
    }

    /**
     * The column name db_id differs from the field name dbId, unlike every other column here,
     * which repeats its field name.
     */
    @Column(name = "db_id")
    private String dbId;

    @Column(name = "passport")
    private String passport;

    /**
     * infoAge is a String while score is an int; neither is parsed or range-checked on set.
     */
    @Column(name = "infoAge")
    private String infoAge;

    @Column(name = "score")
    private int score;

    @Column(name = "isshow")
    private String isshow;

    public String getInfoAge() {
        return infoAge;
    }

    public void setInfoAge(String infoAge) {
        this.infoAge = infoAge;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getPassport() {
        return passport;
    }

    public void setPassport(String passport) {
        this.passport = passport;
    }

    public int getIsCurrentUser() {
        return isCurrentUser;
    }

    public void setIsCurrentUser(int isCurrentUser) {
        this.isCurrentUser = isCurrentUser;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getIsshow() {
        return isshow;
    }

    public void setIsshow(String isshow) {
        this.isshow = isshow;
    }
}
