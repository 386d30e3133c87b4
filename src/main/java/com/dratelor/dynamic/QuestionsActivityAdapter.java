/*
 * Backs the suggestion ListView in QuestionsActivity with one list of question entries, which
 * setData replaces and the filter narrows. Each row shows a title and an answer count, and tapping
 * it opens InterlocutionDetailsActivity with that entry's id. getFilter copies the current list
 * into a new ListFilter. The filter matches titles case-insensitively and publishes the matches as
 * the adapter's list.
 */
package com.dratelor.dynamic;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.dratelor.bean.SearchListBean;
import com.retropro.temp.R;

import java.util.ArrayList;
import java.util.List;

public class QuestionsActivityAdapter extends BaseAdapter implements Filterable {

    private android.content.Context context;
    private List<SearchListBean.QuestionListBean> listStr = new ArrayList<>();
    private ListFilter filter;

    public QuestionsActivityAdapter(Context context) {
        this.context = context;
    }

    /**
     * Empties the previous list object, then adopts the given list by reference without copying;
     * callers must call notifyDataSetChanged themselves.
     */
    public void setData(List<SearchListBean.QuestionListBean> list) {
        if (listStr != null) {
            listStr.clear();
        }
        listStr = list;
    }

    @Override
    public int getCount() {
        return listStr.size();
    }

    @Override
    public Object getItem(int i) {
        return listStr.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id does not stay with its entry when the data
        // changes.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A recycled row is reused, and only its texts and click listener are reset below.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.activity_search_list, null);
        }
        TextView search_title = view.findViewById(R.id.recycler_search_title);
        TextView search_number = view.findViewById(R.id.recycler_search_number);
        SearchListBean.QuestionListBean bean = listStr.get(position);
        search_title.setText(bean.getTitle());
        search_number.setText(bean.getAnswerAmt() + " 回答");
        // A new listener is set on every bind and captures this position, so a recycled row opens
        // the entry it currently shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, InterlocutionDetailsActivity.class);
                intent.putExtra("id", (listStr.get(position).getId()));
                context.startActivity(intent);
            }
        });
        return view;
    }

    public Filter getFilter() {
        // Each call builds a new filter over a copy of the current list. Because publishing
        // replaces that list, a later call only sees what earlier filtering kept, until setData
        // supplies new data.
        filter = new ListFilter(new ArrayList<>(listStr));
        return filter;
    }

    private class ListFilter extends Filter {
        private List<SearchListBean.QuestionListBean> original;

        public ListFilter(List<SearchListBean.QuestionListBean> list) {
            original = list;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            if (constraint == null || constraint.length() == 0) {
                results.values = original;
                results.count = original.size();
            } else {
                List<SearchListBean.QuestionListBean> mList = new ArrayList<>();
                for (SearchListBean.QuestionListBean str : original) {
                    String listS = str.getTitle();
                    // Matching is a case-insensitive substring test: the constraint "ab" keeps the
                    // title "Tab".
                    if (listS.toUpperCase().contains(constraint.toString().toUpperCase())) {
                        mList.add(str);
                    }
                }
                results.values = mList;
                results.count = mList.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The matches become the adapter's data; an empty constraint restores the copy taken
            // when getFilter was called.
            listStr = (List<SearchListBean.QuestionListBean>) results.values;
            notifyDataSetChanged();
        }
    }
}
