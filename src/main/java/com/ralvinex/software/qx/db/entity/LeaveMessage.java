/*
 * Holds an int id and eight Strings, tagged with the table name leavemessages and a column name
 * per field through the project's Table, Column and Id annotations. Every accessor stores and
 * returns its value unchanged except setSended_at. That setter re-parses the time to pad the hour,
 * so getSended_at returns the padded form rather than the text passed in.
 */
package com.ralvinex.software.qx.db.entity;

import com.ralvinex.software.qx.db.annotation.Column;
import com.ralvinex.software.qx.db.annotation.Id;
import com.ralvinex.software.qx.db.annotation.Table;

import java.text.ParseException;
import java.text.SimpleDateFormat;

@Table(name = "leavemessages")
public class LeaveMessage {
    @Id
    @Column(name = "id")
    private int id;
    @Column(name = "dbid",type = "TEXT")
    private String dbId;

    @Column(name = "messagebyuserid",type = "TEXT")
    private String messagebyuserid;

    @Column(name = "userid",type = "TEXT")
    private String userid;

    @Column(name = "content",type = "TEXT")
    private String content;

    @Column(name = "sended_at",type = "TEXT")
    private String sended_at;

    @Column(name = "head",type = "TEXT")
    private String head;

    @Column(name = "usertype",type = "TEXT")
    private String usertype;

    @Column(name = "massageusername",type = "TEXT")
    private String massageusername;



    public String getDbId() {
        return dbId;
    }

    public void setDbId(String dbId) {
        this.dbId = dbId;
    }




    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMessagebyuserid() {
        return messagebyuserid;
    }

    public void setMessagebyuserid(String messagebyuserid) {
        this.messagebyuserid = messagebyuserid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSended_at() {
        return sended_at;
    }

    public void setSended_at(String sended_at) {
        // The input may have a one-digit hour. inputFormat reads it and outputFormat writes the
        // hour back with two digits, so 9:07:00 becomes 09:07:00. With the hour padded, strings of
        // this form sort as text in time order.
        SimpleDateFormat inputFormat= new SimpleDateFormat("yyyy-MM-dd H:mm:ss");
        // A new pair of formats is made on every call, so no SimpleDateFormat state is shared
        // between calls.
        SimpleDateFormat outputFormat= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // parse is lenient by default and reads only as much text as the pattern needs, so
            // 2020-02-30 9:00:00 is stored as 2020-03-01 09:00:00, and any text after the seconds
            // is dropped.
            sended_at = outputFormat.format(inputFormat.parse(sended_at));
        } catch (ParseException e) {
            // On a ParseException the trace is printed and the input string is still stored below,
            // unchanged, so malformed values reach the field as given.
            e.printStackTrace();
        }
        this.sended_at = sended_at;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public String getMassageusername() {
        return massageusername;
    }

    public void setMassageusername(String massageusername) {
        this.massageusername = massageusername;
    }
}
