package com.tallano.dabase.adapter;

import com.zypk.BaseDataAdapter;

/**
 * 带有可控Statusbar状态的Adapter
 */
public abstract class StatusbarAdapter<D> extends BaseDataAdapter<D> {

    /**
     * 状态栏模式</br>
     * <ul>
     * <li>{@link #LOADING}<li/></br>
     * <li>{@link #ERROR}<li/></br>
     * <li>{@link #LOADBTN}<li/></br>
     * <li>{@link #NONE}<li/></br>
     * <ul/>
     */
    public static enum FooterMode{
        /**
         *加载中
         */
        LOADING,
        /**
         * 错误
         */
        ERROR,
        /**
         * 不显示底部状态栏
         */
        NONE,
        /**
         *加载按钮
         */
        LOADBTN
    }

    protected StatusbarAdapter(){
        super(null);
    }


}
