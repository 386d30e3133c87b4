/*
 * Binds five views of the alarm list activity's layout to its fields and later releases them. bind
 * finds each view by id in source, casts it to the field's type and assigns it to target. unbind
 * sets the same five fields back to null, so target no longer refers to those views.
 */
package com.dratelor.alarm;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dratelor.refresh.PtrClassicFrameLayout;
import com.retropro.temp.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class JVDevAlarmListActivity$$ViewBinder<T extends com.dratelor.alarm.JVDevAlarmListActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails at bind time when the layout lacks one of these ids, and the quoted
   * field name appears in that failure message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ptr_frame, "field 'mPtrFrame'");
    target.mPtrFrame = (PtrClassicFrameLayout) finder.castView(view, R.id.ptr_frame, "field 'mPtrFrame'");
    view = finder.findRequiredView(source, R.id.error, "field 'mErrorLayout'");
    target.mErrorLayout = (LinearLayout) finder.castView(view, R.id.error, "field 'mErrorLayout'");
    view = finder.findRequiredView(source, R.id.tv_no_data, "field 'mErrorContent'");
    target.mErrorContent = (TextView) finder.castView(view, R.id.tv_no_data, "field 'mErrorContent'");
    view = finder.findRequiredView(source, R.id.btn_del, "field 'mDelete'");
    target.mDelete = (Button) finder.castView(view, R.id.btn_del, "field 'mDelete'");
    view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
    target.mListView = (StickyListHeadersListView) finder.castView(view, R.id.listview, "field 'mListView'");
  }

  @Override public void unbind(T target) {
    target.mPtrFrame = null;
    target.mErrorLayout = null;
    target.mErrorContent = null;
    target.mDelete = null;
    target.mListView = null;
  }
}
