package com.draviria.jmbeta;

public final class R
{
    public static final class attr
    {
    }
    public static final class string
    {
        public static final int hello                  = 0x7f040000;
        public static final int app_name               = 0x7f040001;
        public static final int jenkins_build_id       = 0x7f040002;
    }
    public static final class menu
    {
        public static final int menu                   = 0x7f050000;
    }
    public static final class layout
    {
        public static final int main                   = 0x7f030000;
    }
    public static final class id
    {
        public static final int about                  = 0x7f060000;
        public static final int memInfo                = 0x7f060001;
    }
    public static final class drawable
    {
        public static final int ic_launcher            = 0x7f020000;
    }
}
