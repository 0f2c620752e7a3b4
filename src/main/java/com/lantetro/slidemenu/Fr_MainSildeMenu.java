/*
 * Side menu fragment that builds a plain ListView in code from five string resources and forwards
 * each tap's position to the host activity. The host must implement SlidmenuClickListener;
 * otherwise the cast in onItemClick throws ClassCastException.
 */
package com.lantetro.slidemenu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lantetro.main.R;

/**
 * 侧滑菜单：点击菜单项时通知所在的Activity
 */
public class Fr_MainSildeMenu extends Fragment implements AdapterView.OnItemClickListener {

    public interface SlidmenuClickListener {
        void OnitemClick(int pos);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        ListView menuList = new ListView(getActivity());
        // Array order fixes the positions passed on, from 0 for app_name through 4 for
        // menu_individual.
        String[] items = new String[] { getString(R.string.app_name),
                getString(R.string.menu_hotsales), getString(R.string.menu_article),
                getString(R.string.menu_picture), getString(R.string.menu_individual) };
        menuList.setAdapter(new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_1, items));
        menuList.setOnItemClickListener(this);
        return menuList;
    }

    /**
     * Passes on only the position; the row view and id are ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((SlidmenuClickListener) getActivity()).OnitemClick(position);
    }
}
