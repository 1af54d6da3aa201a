package com.solsarex.yiguosong.base;

/**
 * MVP 视图的标记接口
 */
public interface IBaseView {
}
