/*
 * Binds each key string into a cell of the spelling-test keyboard. Every key's text view takes the
 * shared enable flag, which the constructor sets to true and nothing in this class changes.
 */
package com.belvatia.ui.activity.backword.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belvatia.activity.R;

import java.util.List;

/**
 * 拼写测试--键盘适配器
 */
public class SpellKeyboardAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private boolean enable;

    public SpellKeyboardAdapter(List<String> data) {
        super(R.layout.item_view_spell_keyboard, data);
        enable = true;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, String s) {
        baseViewHolder.setText(R.id.tv_key,s);
        TextView tvKey = baseViewHolder.getView(R.id.tv_key);
        // Every key gets the same enabled state.
        tvKey.setEnabled(enable);
    }
}
