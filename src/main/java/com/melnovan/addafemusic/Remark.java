/*
 * Holds one remark record as thirteen String fields with no logic of its own. Values go in through
 * the all-field constructor or the setters and come back unchanged from the getters, with no
 * checking, conversion or defaults, so null and empty strings pass through exactly as given.
 */
package com.melnovan.addafemusic;

public class Remark {
    /**
     * Fields are package-private, so any class in this package can read or write them directly and
     * bypass the setters. Serial numbers, dates, times and the Hide and Draft flags are all kept
     * as text, so any numeric or boolean parsing is up to the caller.
     */
    String RemarkSlNo,RemarkId,AlbumRef,UserRef,Remark,RemarkStatus,AlbumCreatorRef,SaveDt,SaveTime,Hide,Draft;
    String UserName,UserPhotoLink;

    /**
     * Leaves every field null until setters are called.
     */
    public Remark(){}
    /**
     * Arguments are assigned in declaration order. Because all thirteen are Strings, swapping two
     * arguments still compiles and silently stores values in the wrong fields.
     */
    public Remark(String RemarkSlNo,String RemarkId,String AlbumRef,String UserRef,String Remark,String RemarkStatus,String AlbumCreatorRef,String SaveDt,String SaveTime,String Hide,String Draft
                    ,String UserName,String UserPhotoLink) {
        this.RemarkSlNo = RemarkSlNo;
        this.RemarkId = RemarkId;
        this.AlbumRef = AlbumRef;
        this.UserRef = UserRef;
        // The field has the same name as the class, so this.Remark here is the field, not the
        // type.
        this.Remark = Remark;
        this.RemarkStatus = RemarkStatus;
        this.AlbumCreatorRef = AlbumCreatorRef;
        this.SaveDt = SaveDt;
        this.SaveTime = SaveTime;
        this.Hide = Hide;
        this.Draft = Draft;
        this.UserName = UserName;
        this.UserPhotoLink = UserPhotoLink;
    }

    public void setRemarkSlNo(String RemarkSlNo){this.RemarkSlNo = RemarkSlNo;}
    public void setRemarkId(String RemarkId){this.RemarkId = RemarkId;}
    public void setAlbumRef(String AlbumRef){this.AlbumRef = AlbumRef;}

    public void setUserRef(String UserRef){this.UserRef = UserRef;}
    public void setRemark(String Remark){ this.Remark = Remark;}
    public void setRemarkStatus(String RemarkStatus){this.RemarkStatus = RemarkStatus;}
    public void setAlbumCreatorRef(String AlbumCreatorRef){this.AlbumCreatorRef = AlbumCreatorRef;}
    public void setSaveDt(String SaveDt){this.SaveDt = SaveDt;}
    public void setSaveTime(String SaveTime){this.SaveTime = SaveTime;}
    public void setHide(String Hide){this.Hide = Hide;}
    public void setDraft(String Draft){this.Draft = Draft;}
    public void setUserName(String UserName){this.UserName = UserName;}
    public void setUserPhotoLink(String UserPhotoLink){this.UserPhotoLink = UserPhotoLink;}

    public String  getRemarkSlNo(){return this.RemarkSlNo;}
    public String getRemarkId(){return this.RemarkId;}
    public String getAlbumRef(){return this.AlbumRef;}
    public String getUserRef(){return this.UserRef;}
    public String getRemark(){return this.Remark;}
    public String getRemarkStatus(){return this.RemarkStatus;}
    public String getAlbumCreatorRef(){return this.AlbumCreatorRef;}
    public String getSaveDt(){return this.SaveDt;}
    public String getSaveTime(){return this.SaveTime;}
    public String getHide(){return this.Hide;}
    public String getDraft(){return this.Draft;}
    public String getUserName(){return this.UserName;}
    public String getUserPhotoLink(){return this.UserPhotoLink;}



}
