/*
 * Feeds a city list that shows sticky letter headers and a fast-scroll section index. The
 * constructor builds both index arrays once from the list it is given, so they keep the size the
 * list had at that moment. getView and getHeaderView then bind rows and headers straight from the
 * list. Rows share a header whenever getHeaderId returns the same first character of their sort
 * letter, so cities with the same letter need to sit next to each other in the list.
 */
package com.obtavel.shop.buy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import com.obtavel.shop.R;
import com.obtavel.shop.buy.model.CityMode;

import java.util.List;

public class CityAdapter extends BaseAdapter implements SectionIndexer,StickyListHeadersAdapter {

    private Context mContext;

    private List<CityMode> mList;

    private int[] sectionIndices;

    private Character[] sectionsLetters;

    /**
     * The list must be non-null here because both helpers read its size, and sectionIndices has to
     * be built first because getStartingLetters sizes its array from it.
     */
    public CityAdapter(Context context, List<CityMode> list){

        mContext = context;
        mList = list;
        sectionIndices = getSectionIndices();
        sectionsLetters = getStartingLetters();

    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The holder stored in the tag is reused, so findViewById runs only when a row is first
        // inflated.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.city_list_item,parent,false);
            holder.cityText = (TextView) convertView.findViewById(R.id.city_list_item_content);
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder)convertView.getTag();
        }

        holder.cityText.setText(mList.get(position).getName());

        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.city_list_title,parent,false);
        }
        TextView headerTextView = (TextView)convertView.findViewById(R.id.city_header);
        // The header shows the whole sort letter string, while getHeaderId groups rows on its
        // first character only.
        headerTextView.setText(mList.get(position).getCitySortLetter());
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Returns the character's code as the id, so a sort letter starting with 'B' gives 66; an
        // empty sort letter throws here.
        Character c =  mList.get(position).getCitySortLetter().subSequence(0,1).charAt(0);
        return c;
    }

    /**
     * Every position is its own section, so index i holds i; a list of 5 cities gives {0,1,2,3,4}.
     */
    private int[] getSectionIndices() {
        int[] mSectionIndices = new int[mList.size()];
        for (int i = 0; i < mList.size(); i++) {
            mSectionIndices[i] = i;
        }
        return mSectionIndices;
    }

    private Character[] getStartingLetters() {
        Character[] sectionLetters = new Character[sectionIndices.length];
        for (int i = 0; i < sectionIndices.length; i++) {
            sectionLetters[i] = mList.get(sectionIndices[i]).getCitySortLetter().charAt(0);
        }
        return sectionLetters;
    }

    @Override
    public Object[] getSections() {
        return sectionsLetters;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Because sections map one to one onto positions, the same clamped lookup serves both
        // directions.
        return getSectionForPosition(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
        // Out-of-range values are clamped: with 5 entries, 7 becomes 4 and -2 becomes 0.
        if (position >= sectionIndices.length) {
            position = sectionIndices.length - 1;
        } else if (position < 0) {
            position = 0;
        }
        return sectionIndices[position];
    }

    static class ViewHolder {

        TextView cityText;

    }
}
