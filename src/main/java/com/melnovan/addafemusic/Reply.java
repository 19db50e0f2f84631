/*
 * Holds one reply record as fourteen String fields with no logic of its own. Values go in through
 * the all-field constructor or the setters and are returned unchanged by the getters, with no
 * validation or conversion, so nulls and empty strings are kept as given.
 */
package com.melnovan.addafemusic;

public class Reply {
    /**
     * Package-private fields can be read or written directly by any class in this package,
     * bypassing the setters. Dates, times, serial numbers and the Hide and Draft flags are plain
     * text, so callers must parse them.
     */
    String ReplySlNo,ReplyId,RemarkRef,UserRef,Reply,ReplyStatus,ReplyDt,SaveDt,SaveTime,Hide,Draft;
    String UserName,UserPhotoLink,AlbumCreatorRef;

    /**
     * Leaves every field null until set.
     */
    public Reply(){}
    /**
     * All fourteen parameters are Strings, so a misordered call still compiles. AlbumCreatorRef
     * comes last here, while Remark's constructor takes it seventh, so the two cannot be filled
     * with the same argument order.
     */
    public Reply(String  ReplySlNo,String ReplyId,String RemarkRef,String UserRef,String Reply,String ReplyStatus,String ReplyDt,String SaveDt,String SaveTime,String Hide,String Draft
            ,String UserName,String UserPhotoLink,String AlbumCreatorRef) {
        this.ReplySlNo = ReplySlNo;
        this.ReplyId = ReplyId;
        this.RemarkRef = RemarkRef;
        this.UserRef = UserRef;
        // The field shares the class name, so this.Reply is the field, not the type.
        this.Reply = Reply;
        this.ReplyStatus = ReplyStatus;
        this.ReplyDt = ReplyDt;
        this.SaveDt = SaveDt;
        this.SaveTime = SaveTime;
        this.Hide = Hide;
        this.Draft = Draft;
        this.UserName = UserName;
        this.UserPhotoLink = UserPhotoLink;
        this.AlbumCreatorRef = AlbumCreatorRef;

    }

    public void setReplySlNo(String ReplySlNo){this.ReplySlNo = ReplySlNo;}
    public void setReplyId(String ReplyId){this.ReplyId = ReplyId;}
    public void setRemarkRef(String RemarkRef){this.RemarkRef = RemarkRef;}
    public void setUserRef(String UserRef){this.UserRef = UserRef;}

    public void setReply(String Reply){ this.Reply= Reply;}
    public void setReplyStatus(String ReplyStatus){this.ReplyStatus = ReplyStatus;}
    public void setReplyDt(String ReplyDt){this.ReplyDt = ReplyDt;}
    public void setSaveDt(String SaveDt){this.SaveDt = SaveDt;}
    public void setSaveTime(String SaveTime){this.SaveTime = SaveTime;}
    public void setHide(String Hide){this.Hide = Hide;}
    public void setDraft(String Draft){this.Draft = Draft;}
    public void setUserName(String UserName){this.UserName = UserName;}
    public void setUserPhotoLink(String UserPhotoLink){this.UserPhotoLink = UserPhotoLink;}
    public void setAlbumCreatorRef(String AlbumCreatorRef){this.AlbumCreatorRef = AlbumCreatorRef;}

    public String getReplySlNo(){return this.ReplySlNo;}
    public String getReplyId(){return this.ReplyId;}
    public String getRemarkRef(){return this.RemarkRef;}
    public String getUserRef(){return this.UserRef;}
    public String getReply(){return this.Reply;}
    public String getReplyStatus(){return this.ReplyStatus;}
    public String getReplyDt(){return this.ReplyDt;}
    public String getSaveDt(){return this.SaveDt;}
    public String getSaveTime(){return this.SaveTime;}
    public String getHide(){return this.Hide;}
    public String getDraft(){return this.Draft;}
    public String getUserName(){return this.UserName;}
    public String getUserPhotoLink(){return this.UserPhotoLink;}
    public String getAlbumCreatorRef(){return this.AlbumCreatorRef;}




}
