/*
 * Tab item handed to the tab layout: the constructor stores a title and two icon ids, and the
 * three getters return them for the selected and unselected states; nothing changes them
 * afterwards.
 */
package cn.belrara.qudao.myretrofit.bean;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * 标签项：标题和选中/未选中图标
 */
public class TabEntity implements CustomTabEntity {
    private String title;
    private int selectedIcon;
    private int unSelectedIcon;

    // 第四个参数没有调用方读取
    public TabEntity(String title, int selectedIcon, int unSelectedIcon, boolean showIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unSelectedIcon = unSelectedIcon;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unSelectedIcon;
    }
}
