/*
 * ButterKnife binder that finds the commit text view and the comment field in the source and
 * assigns them to the dialog, failing with the quoted field name if either is missing; unbind
 * clears both fields.
 */
package com.dratelor.view;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.retropro.temp.R;

public class CommentDialog$$ViewBinder<T extends CommentDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_commit, "field 'tv_commit'");
    target.tv_commit = finder.castView(view, R.id.tv_commit, "field 'tv_commit'");
    view = finder.findRequiredView(source, R.id.et_comment, "field 'et_comment'");
    target.et_comment = finder.castView(view, R.id.et_comment, "field 'et_comment'");
  }

  @Override public void unbind(T target) {
    target.tv_commit = null;
    target.et_comment = null;
  }
}
