/*
 * Connects the eight category tiles of the education-training block layout to their click methods
 * on the target view. bind looks up each tile by id with findRequiredView, which throws using the
 * quoted description if the id is missing. It then installs a DebouncingOnClickListener that
 * forwards each tap to the matching Jump method. unbind has nothing to clear because bind stores
 * no view fields on the target.
 */
package com.belvatia.ui.activity.merchant.item;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belvatia.activity.R;

public class EducationTrainingBlockImageView$$ViewBinder<T extends EducationTrainingBlockImageView>
        implements ButterKnife.ViewBinder<T> {
    /**
     * finder and target are final because the anonymous listeners below capture target.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The single view local is reused for every tile, and only the installed listener keeps a
        // link back to target.
        view = (View) finder.findRequiredView(source, R.id.rl_yingyu, "method 'JumpYingYu'");
        // DebouncingOnClickListener ignores a second tap that comes in before it re-enables
        // clicks, so a quick double tap opens the search screen once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.JumpYingYu();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.rl_yinyue, "method 'JumpYinYue'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.JumpYinYue();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.rl_meishu, "method 'JumpMeiShu'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.JumpMeiShu();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.rl_wudao, "method 'JumpWuDao'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.JumpWuDao();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.rl_tiyu, "method 'JumpTiYu'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.JumpTiYu();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.rl_biaoyan, "method 'JumpBiaoYan'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.JumpBiaoYan();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.rl_yizhi, "method 'JumpYiZhi'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.JumpYiZhi();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.rl_jichujiaoyu, "method 'JumpJiChuJiaoYu'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.JumpJiChuJiaoYu();
            }
        });
    }

    /**
     * Empty because bind sets no fields on target, and the listeners live on the tile views
     * themselves.
     */
    @Override public void unbind(T target) {
    }
}
