/*
 * Holds one message with its subject, content, times and a read flag in a serializable bean whose
 * accessors only read or assign the public fields.
 */
package com.mivevo.ecomm.android.user.data.bean;

import java.io.Serializable;
import java.util.Date;

public class SiteMessage  implements Serializable {
 
	/**
	 * Static fields such as NO_READ and ALREADY_READ are not written by serialization; only
	 * instance fields like alreadyRead are.
	 */
	private static final long serialVersionUID = 1127446893196845661L;
	
	//阅读标识，否
	public static String NO_READ  ="0" ;
	
	//阅读标识，是
	public static String ALREADY_READ  ="1" ;

    /**
     * Compare with NO_READ.equals(alreadyRead) rather than ==, because a string built elsewhere
     * with the same text is a different object; a null flag matches neither constant.
     */
    public String alreadyRead ;

    public String content ;


    public Date createtime ;

    public Long id ;


    public Date operateTime ;

    public Date receivedTime ;

    public String subject ;

	public String getAlreadyRead() {
		return alreadyRead;
	}

	public String getContent() {
		return content;
	}

	public Date getCreatetime() {
		return createtime;
	}

	public Long getId() {
		return id;
	}

	public Date getOperateTime() {
		return operateTime;
	}

	public Date getReceivedTime() {
		return receivedTime;
	}

	public String getSubject() {
		return subject;
	}

	public void setAlreadyRead(String alreadyRead) {
		this.alreadyRead = alreadyRead;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreatetime(Date createtime) {
		this.createtime = createtime;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setOperateTime(Date operateTime) {
		this.operateTime = operateTime;
	}

	public void setReceivedTime(Date receivedTime) {
		this.receivedTime = receivedTime;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}
    
   
}
