/*
 * Opens NewPostActivity from the submission list with "type" set to 2, which SubmitClickListener
 * handles as a contribution that requires a title.
 */
package com.lantetro.main;

import android.content.Intent;
import android.view.View;

/**
 * 功    能: 打开发布投稿页面
 */
class OpenNewPostClickListener implements View.OnClickListener {

    final MySubmitList list;

    OpenNewPostClickListener(MySubmitList list) {
        this.list = list;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(list.context, NewPostActivity.class);
        intent.putExtra("type", 2);
        list.startActivity(intent);
    }
}
