package com.calredex.zushouji;

//Cart 与 Detail 只声明了这个类型的字段，没有调用它
public class InputDialog {
}
