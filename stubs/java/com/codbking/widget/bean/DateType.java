// A small stand-in, written from this app's callers, for the codbking date picker
// (com.codbking.widget.bean.DateType): the one type the app uses.
package com.codbking.widget.bean;

public enum DateType {
    TYPE_YMD
}
