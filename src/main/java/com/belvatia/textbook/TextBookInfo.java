package com.belvatia.textbook;

import com.belvatia.main.flash.BaseFlashModel;

public class TextBookInfo extends BaseFlashModel
{
   /* text_book_id    教材Id
    edition        课本版本
    grade        年级
    class_num    课本内容类型    0代表单元预习(单元的名字和编号),1代表课本内容
    page_begin    开始页码
    page_end    结束页面
    unit_num    单元编号(如果类型是单元预习就是这一单元的编号，如果类型是课本内容就是这个课text_book属于这一单元的哪一个！)
    unit_name    单元名(如果类型是课本内容，null)
    class_name    课本的名字
    */
   
   public int text_book_id;
   public String edition;
   public String grade;
   /**
    * A lable of "unit" marks a unit heading row in the list, and any other value a lesson row. It
    * must not be null.
    */
   public String lable;
   public int class_num;
   public int page_begin;
   public int page_end;
   public String unit_num;
   public String unit_name;
   public String class_name;
}
