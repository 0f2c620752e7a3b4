/*
 * Checks the new-post form before sending. It needs at least one picture, then content for type 1,
 * which calls publishPost, or a title for any other type, which calls submitContribution. Missing
 * input shows a toast.
 */
package com.lantetro.main;

import android.view.View;
import android.widget.Toast;

import com.zenmevan.utils.StringUtils;

/**
 * 功    能: 发布
 */
class SubmitClickListener implements View.OnClickListener {

    final NewPostActivity activity;

    SubmitClickListener(NewPostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The adapter count includes the trailing add-image tile, so one picture gives a count of
        // 2 and a length of 1.
        int length = activity.imageAdapter.getCount() - 1;
        if (length == 0) {
            Toast.makeText(activity.context, "请添加上传图片", Toast.LENGTH_SHORT)
                    .show();
        } else if (activity.type == 1) {
            String content = activity.contentInput.getText().toString().trim();
            if (!StringUtils.isEmpty(content)) {
                activity.publishPost(content);
            } else {
                Toast.makeText(activity.context, "请输入内容", Toast.LENGTH_SHORT)
                        .show();
            }
        } else if (!StringUtils
                .isEmpty(activity.titleInput.getText().toString()
                        .trim())) {
            activity.submitContribution();
        } else {
            Toast.makeText(activity.context, "请输入内容", Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
