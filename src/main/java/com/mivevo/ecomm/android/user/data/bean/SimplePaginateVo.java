/*
 * Carries paging state (page counts, position, size and an id range) in a serializable bean whose
 * accessors only read or assign the public fields.
 */
package com.mivevo.ecomm.android.user.data.bean;

import java.io.Serializable;

public class SimplePaginateVo implements Serializable  
{
 

	private static final long serialVersionUID = 3045928075437090500L;
	
	/**
	 * The Integer wrappers stay null until set, so arithmetic such as currentPage + 1 throws
	 * NullPointerException on a fresh object.
	 */
	public Integer countPage ;

    public Integer currentPage ;

    public Integer endId ;

    /**
     * Starts as false rather than null, so a fresh object reports no next page; setHasNext(null)
     * can still make it null, and unboxing that throws NullPointerException.
     */
    public Boolean hasNext =false ;

    public Integer pageSize ;

    public Integer startId ;


	public Integer getCountPage() {
		return countPage;
	}

	public Integer getCurrentPage() {
		return currentPage;
	}

	public Integer getEndId() {
		return endId;
	}

	public Boolean getHasNext() {
		return hasNext;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	public Integer getStartId() {
		return startId;
	}

	public void setCountPage(Integer countPage) {
		this.countPage = countPage;
	}

	public void setCurrentPage(Integer currentPage) {
		this.currentPage = currentPage;
	}

	public void setEndId(Integer endId) {
		this.endId = endId;
	}

	public void setHasNext(Boolean hasNext) {
		this.hasNext = hasNext;
	}

	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}

	public void setStartId(Integer startId) {
		this.startId = startId;
	}
	
	

    
}
