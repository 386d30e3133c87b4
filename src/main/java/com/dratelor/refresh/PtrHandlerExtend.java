/*
 * Pull-to-refresh handler that is also told when list scrolling finishes.
 */
package com.dratelor.refresh;

public interface PtrHandlerExtend extends PtrHandler {
	/**
	 * 列表恢复到顶端
	 * 
	 */
	void onPtrScrollFinish();
}
