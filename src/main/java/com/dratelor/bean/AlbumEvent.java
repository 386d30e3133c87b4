/*
 * Carries a tag plus optional payload. Only the fields that match the tag are read; the rest stay
 * at their defaults.
 */
package com.dratelor.bean;

/**
 * 相册事件(EventBus)。相册页 -> 各分页：0 全选/全不选，3 删除选中，4 编辑开/关；
 * 分页 -> 相册页：2 选中数量，5 全选按钮状态(selectAll 为 true 时按钮显示"全选")，6 删除完成、恢复菜单。
 */
public class AlbumEvent {

	public static final int TAG_SELECT_ALL = 0, TAG_SELECTED_COUNT = 2,
			TAG_DELETE = 3, TAG_EDIT = 4, TAG_SELECT_STATE = 5,
			TAG_DELETE_DONE = 6;

	private int eventTag;
	// 目标分页
	private int page;
	private boolean edit;
	private boolean selectAll;
	private int selectedCount;

	/**
	 * Only the tag is set here; page, flags and count stay at 0 or false until set.
	 */
	public AlbumEvent(int eventTag) {
		this.eventTag = eventTag;
	}

	public int getEventTag() {
		return eventTag;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public boolean isEdit() {
		return edit;
	}

	public void setEdit(boolean edit) {
		this.edit = edit;
	}

	public boolean isSelectAll() {
		return selectAll;
	}

	public void setSelectAll(boolean selectAll) {
		this.selectAll = selectAll;
	}

	public int getSelectedCount() {
		return selectedCount;
	}

	public void setSelectedCount(int selectedCount) {
		this.selectedCount = selectedCount;
	}
}
