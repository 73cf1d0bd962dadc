package cn.solvelia.tyjy.pub;

/** 
 * @ClassName:  R   
 */
public final class R {
    public static final class dimen {
        ///资源: 2131361792 
        public static final int size0=0x7f0a0000;
        ///资源: 2131361793 
        public static final int size1=0x7f0a0001;
        ///资源: 2131361794 
        public static final int size1_5=0x7f0a0002;
        ///资源: 2131361795 
        public static final int size2=0x7f0a0003;
        ///资源: 2131361796 
        public static final int size3=0x7f0a0004;
        ///资源: 2131361797 
        public static final int size4=0x7f0a0005;
        ///资源: 2131361798 
        public static final int size5=0x7f0a0006;
        ///资源: 2131361799 
        public static final int size6=0x7f0a0007;
        ///资源: 2131361800 
        public static final int size7=0x7f0a0008;
        ///资源: 2131361801 
        public static final int size8=0x7f0a0009;
        ///资源: 2131361802 
        public static final int size9=0x7f0a000a;
        ///资源: 2131361803 
        public static final int size10=0x7f0a000b;
        ///资源: 2131361804 
        public static final int size11=0x7f0a000c;
        ///资源: 2131361805 
        public static final int size12=0x7f0a000d;
        ///资源: 2131361806 
        public static final int size13=0x7f0a000e;
        ///资源: 2131361807 
        public static final int size14=0x7f0a000f;
        ///资源: 2131361808 
        public static final int size15=0x7f0a0010;
        ///资源: 2131361809 
        public static final int size16=0x7f0a0011;
        ///资源: 2131361810 
        public static final int size17=0x7f0a0012;
        ///资源: 2131361811 
        public static final int size18=0x7f0a0013;
        ///资源: 2131361812 
        public static final int size19=0x7f0a0014;
        ///资源: 2131361813 
        public static final int size20=0x7f0a0015;
        ///资源: 2131361814 
        public static final int size21=0x7f0a0016;
        ///资源: 2131361815 
        public static final int size22=0x7f0a0017;
        ///资源: 2131361816 
        public static final int size23=0x7f0a0018;
        ///资源: 2131361817 
        public static final int size24=0x7f0a0019;
        ///资源: 2131361818 
        public static final int size25=0x7f0a001a;
        ///资源: 2131361819 
        public static final int size26=0x7f0a001b;
        ///资源: 2131361820 
        public static final int size27=0x7f0a001c;
        ///资源: 2131361821 
        public static final int size28=0x7f0a001d;
        ///资源: 2131361822 
        public static final int size29=0x7f0a001e;
        ///资源: 2131361823 
        public static final int size30=0x7f0a001f;
        ///资源: 2131361824 
        public static final int size31=0x7f0a0020;
        ///资源: 2131361825 
        public static final int size32=0x7f0a0021;
        ///资源: 2131361826 
        public static final int size33=0x7f0a0022;
        ///资源: 2131361827 
        public static final int size34=0x7f0a0023;
        ///资源: 2131361828 
        public static final int size35=0x7f0a0024;
        ///资源: 2131361829 
        public static final int size36=0x7f0a0025;
        ///资源: 2131361830 
        public static final int size37=0x7f0a0026;
        ///资源: 2131361831 
        public static final int size38=0x7f0a0027;
        ///资源: 2131361832 
        public static final int size39=0x7f0a0028;
        ///资源: 2131361833 
        public static final int size40=0x7f0a0029;
        ///资源: 2131361834 
        public static final int size45=0x7f0a002a;
        ///资源: 2131361835 
        public static final int size50=0x7f0a002b;
        ///资源: 2131361836 
        public static final int size54=0x7f0a002c;
        ///资源: 2131361837 
        public static final int size55=0x7f0a002d;
        ///资源: 2131361838 
        public static final int size60=0x7f0a002e;
        ///资源: 2131361839 
        public static final int size65=0x7f0a002f;
        ///资源: 2131361840 
        public static final int size70=0x7f0a0030;
        ///资源: 2131361841 
        public static final int size75=0x7f0a0031;
        ///资源: 2131361842 
        public static final int size78=0x7f0a0032;
        ///资源: 2131361843 
        public static final int size80=0x7f0a0033;
        ///资源: 2131361844 
        public static final int size83=0x7f0a0034;
        ///资源: 2131361845 
        public static final int size85=0x7f0a0035;
        ///资源: 2131361846 
        public static final int size90=0x7f0a0036;
        ///资源: 2131361847 
        public static final int size95=0x7f0a0037;
        ///资源: 2131361848 
        public static final int size100=0x7f0a0038;
        ///资源: 2131361849 
        public static final int size102=0x7f0a0039;
        ///资源: 2131361850 
        public static final int size110=0x7f0a003a;
        ///资源: 2131361851 
        public static final int size120=0x7f0a003b;
        ///资源: 2131361852 
        public static final int size130=0x7f0a003c;
        ///资源: 2131361853 
        public static final int size140=0x7f0a003d;
        ///资源: 2131361854 
        public static final int size150=0x7f0a003e;
        ///资源: 2131361855 
        public static final int size160=0x7f0a003f;
        ///资源: 2131361856 
        public static final int size161=0x7f0a0040;
        ///资源: 2131361857 
        public static final int size166=0x7f0a0041;
        ///资源: 2131361858 
        public static final int size170=0x7f0a0042;
        ///资源: 2131361859 
        public static final int size180=0x7f0a0043;
        ///资源: 2131361860 
        public static final int size190=0x7f0a0044;
        ///资源: 2131361861 
        public static final int size200=0x7f0a0045;
        ///资源: 2131361862 
        public static final int size210=0x7f0a0046;
        ///资源: 2131361863 
        public static final int size240=0x7f0a0047;
        ///资源: 2131361864 
        public static final int size280=0x7f0a0048;
        ///资源: 2131361865 
        public static final int size300=0x7f0a0049;
        ///资源: 2131361866 
        public static final int size320=0x7f0a004a;
        ///资源: 2131361867 
        public static final int size567=0x7f0a004b;
        ///资源: 2131361868 
        public static final int size600=0x7f0a004c;
     ///资源: 2131361869 
        public static final int text_size8=0x7f0a004d;
        ///资源: 2131361870 
        public static final int text_size9=0x7f0a004e;
        ///资源: 2131361871 
        public static final int text_size10=0x7f0a004f;
        ///资源: 2131361872 
        public static final int text_size11=0x7f0a0050;
        ///资源: 2131361873 
        public static final int text_size12=0x7f0a0051;
        ///资源: 2131361874 
        public static final int text_size13=0x7f0a0052;
        ///资源: 2131361875 
        public static final int text_size14=0x7f0a0053;
        ///资源: 2131361876 
        public static final int text_size15=0x7f0a0054;
        ///资源: 2131361877 
        public static final int text_size16=0x7f0a0055;
        ///资源: 2131361878 
        public static final int text_size17=0x7f0a0056;
        ///资源: 2131361879 
        public static final int text_size18=0x7f0a0057;
        ///资源: 2131361880 
        public static final int text_size19=0x7f0a0058;
        ///资源: 2131361881 
        public static final int text_size20=0x7f0a0059;
        ///资源: 2131361882 
        public static final int text_size21=0x7f0a005a;
        ///资源: 2131361883 
        public static final int text_size22=0x7f0a005b;
        ///资源: 2131361884 
        public static final int text_size23=0x7f0a005c;
        ///资源: 2131361885 
        public static final int text_size24=0x7f0a005d;
        ///资源: 2131361886 
        public static final int text_size25=0x7f0a005e;
       ///资源: 2131361889 
       public static final int ui_10_dip=0x7f0a0061;
       ///资源: 2131361893 
        public static final int tag_horizontal_spacing=0x7f0a0065;
        ///资源: 2131361894 
        public static final int tag_vertical_spacing=0x7f0a0066;
        ///资源: 2131361915 
        public static final int px_to_dip_7=0x7f0a007b;
        ///资源: 2131361916 
        public static final int px_to_dip_8=0x7f0a007c;
        ///资源: 2131361917 
        public static final int px_to_dip_9=0x7f0a007d;
        ///资源: 2131361970 
        public static final int px_to_dip_62=0x7f0a00b2;
        ///资源: 2131361971 
        public static final int px_to_dip_63=0x7f0a00b3;
        ///资源: 2131361972 
        public static final int px_to_dip_64=0x7f0a00b4;
        ///资源: 2131361973 
        public static final int px_to_dip_65=0x7f0a00b5;
        ///资源: 2131361974 
        public static final int px_to_dip_66=0x7f0a00b6;
        ///资源: 2131361975 
        public static final int px_to_dip_67=0x7f0a00b7;
        ///资源: 2131361976 
        public static final int px_to_dip_68=0x7f0a00b8;
        ///资源: 2131361977 
        public static final int px_to_dip_69=0x7f0a00b9;
        ///资源: 2131361978 
        public static final int px_to_dip_70=0x7f0a00ba;
        ///资源: 2131361979 
        public static final int px_to_dip_71=0x7f0a00bb;
        ///资源: 2131361980 
        public static final int px_to_dip_72=0x7f0a00bc;
        ///资源: 2131361981 
        public static final int px_to_dip_73=0x7f0a00bd;
        ///资源: 2131361982 
        public static final int px_to_dip_74=0x7f0a00be;
        ///资源: 2131361983 
        public static final int px_to_dip_75=0x7f0a00bf;
        ///资源: 2131361984 
        public static final int px_to_dip_76=0x7f0a00c0;
        ///资源: 2131361985 
        public static final int px_to_dip_77=0x7f0a00c1;
        ///资源: 2131361986 
        public static final int px_to_dip_78=0x7f0a00c2;
        ///资源: 2131361987 
        public static final int px_to_dip_79=0x7f0a00c3;
        ///资源: 2131361988 
        public static final int px_to_dip_80=0x7f0a00c4;
        ///资源: 2131361989 
        public static final int px_to_dip_81=0x7f0a00c5;
        ///资源: 2131361990 
        public static final int px_to_dip_82=0x7f0a00c6;
        ///资源: 2131361991 
        public static final int px_to_dip_83=0x7f0a00c7;
        ///资源: 2131361992 
        public static final int px_to_dip_84=0x7f0a00c8;
        ///资源: 2131361993 
        public static final int px_to_dip_85=0x7f0a00c9;
        ///资源: 2131361994 
        public static final int px_to_dip_86=0x7f0a00ca;
        ///资源: 2131361995 
        public static final int px_to_dip_87=0x7f0a00cb;
        ///资源: 2131361996 
        public static final int px_to_dip_88=0x7f0a00cc;
        ///资源: 2131361997 
        public static final int px_to_dip_89=0x7f0a00cd;
        ///资源: 2131361998 
        public static final int px_to_dip_90=0x7f0a00ce;
        ///资源: 2131361999 
        public static final int px_to_dip_91=0x7f0a00cf;
        ///资源: 2131362000 
        public static final int px_to_dip_92=0x7f0a00d0;
        ///资源: 2131362001 
        public static final int px_to_dip_93=0x7f0a00d1;
        ///资源: 2131362002 
        public static final int px_to_dip_94=0x7f0a00d2;
        ///资源: 2131362003 
        public static final int px_to_dip_95=0x7f0a00d3;
        ///资源: 2131362004 
        public static final int px_to_dip_96=0x7f0a00d4;
        ///资源: 2131362005 
        public static final int px_to_dip_97=0x7f0a00d5;
        ///资源: 2131362006 
        public static final int px_to_dip_98=0x7f0a00d6;
        ///资源: 2131362007 
        public static final int px_to_dip_99=0x7f0a00d7;
        ///资源: 2131362526 
        public static final int px_to_dip_618=0x7f0a02de;
        ///资源: 2131362527 
        public static final int px_to_dip_619=0x7f0a02df;
        ///资源: 2131362528 
        public static final int px_to_dip_620=0x7f0a02e0;
        ///资源: 2131362529 
        public static final int px_to_dip_621=0x7f0a02e1;
        ///资源: 2131362530 
        public static final int px_to_dip_622=0x7f0a02e2;
        ///资源: 2131362531 
        public static final int px_to_dip_623=0x7f0a02e3;
        ///资源: 2131362532 
        public static final int px_to_dip_624=0x7f0a02e4;
        ///资源: 2131362533 
        public static final int px_to_dip_625=0x7f0a02e5;
        ///资源: 2131362534 
        public static final int px_to_dip_626=0x7f0a02e6;
        ///资源: 2131362535 
        public static final int px_to_dip_627=0x7f0a02e7;
        ///资源: 2131362536 
        public static final int px_to_dip_628=0x7f0a02e8;
        ///资源: 2131362537 
        public static final int px_to_dip_629=0x7f0a02e9;
        ///资源: 2131362538 
        public static final int px_to_dip_630=0x7f0a02ea;
        ///资源: 2131362539 
        public static final int px_to_dip_631=0x7f0a02eb;
        ///资源: 2131362540 
        public static final int px_to_dip_632=0x7f0a02ec;
        ///资源: 2131362541 
        public static final int px_to_dip_633=0x7f0a02ed;
        ///资源: 2131362542 
        public static final int px_to_dip_634=0x7f0a02ee;
        ///资源: 2131362543 
        public static final int px_to_dip_635=0x7f0a02ef;
        ///资源: 2131362544 
        public static final int px_to_dip_636=0x7f0a02f0;
        ///资源: 2131362545 
        public static final int px_to_dip_637=0x7f0a02f1;
        ///资源: 2131362546 
        public static final int px_to_dip_638=0x7f0a02f2;
        ///资源: 2131362547 
        public static final int px_to_dip_639=0x7f0a02f3;
        ///资源: 2131362548 
        public static final int px_to_dip_640=0x7f0a02f4;
        ///资源: 2131362549 
        public static final int px_to_dip_641=0x7f0a02f5;
        ///资源: 2131362550 
        public static final int px_to_dip_642=0x7f0a02f6;
        ///资源: 2131362551 
        public static final int px_to_dip_643=0x7f0a02f7;
        ///资源: 2131362552 
        public static final int px_to_dip_644=0x7f0a02f8;
        ///资源: 2131362553 
        public static final int px_to_dip_645=0x7f0a02f9;
        ///资源: 2131362554 
        public static final int px_to_dip_646=0x7f0a02fa;
        ///资源: 2131362555 
        public static final int px_to_dip_647=0x7f0a02fb;
        ///资源: 2131362556 
        public static final int px_to_dip_648=0x7f0a02fc;
        ///资源: 2131362557 
        public static final int px_to_dip_649=0x7f0a02fd;
        ///资源: 2131362558 
        public static final int px_to_dip_650=0x7f0a02fe;
        ///资源: 2131362559 
        public static final int px_to_dip_651=0x7f0a02ff;
        ///资源: 2131362560 
        public static final int px_to_dip_652=0x7f0a0300;
        ///资源: 2131362561 
        public static final int px_to_dip_653=0x7f0a0301;
        ///资源: 2131362562 
        public static final int px_to_dip_654=0x7f0a0302;
        ///资源: 2131362563 
        public static final int px_to_dip_655=0x7f0a0303;
        ///资源: 2131362564 
        public static final int px_to_dip_656=0x7f0a0304;
        ///资源: 2131362565 
        public static final int px_to_dip_657=0x7f0a0305;
        ///资源: 2131362566 
        public static final int px_to_dip_658=0x7f0a0306;
        ///资源: 2131362567 
        public static final int px_to_dip_659=0x7f0a0307;
        ///资源: 2131362568 
        public static final int px_to_dip_660=0x7f0a0308;
        ///资源: 2131362569 
        public static final int px_to_dip_661=0x7f0a0309;
        ///资源: 2131362570 
        public static final int px_to_dip_662=0x7f0a030a;
        ///资源: 2131362571 
        public static final int px_to_dip_663=0x7f0a030b;
        ///资源: 2131362572 
        public static final int px_to_dip_664=0x7f0a030c;
        ///资源: 2131362573 
        public static final int px_to_dip_665=0x7f0a030d;
        ///资源: 2131362574 
        public static final int px_to_dip_666=0x7f0a030e;
        ///资源: 2131362575 
        public static final int px_to_dip_667=0x7f0a030f;
        ///资源: 2131362576 
        public static final int px_to_dip_668=0x7f0a0310;
        ///资源: 2131362577 
        public static final int px_to_dip_669=0x7f0a0311;
        ///资源: 2131362578 
        public static final int px_to_dip_670=0x7f0a0312;
        ///资源: 2131362579 
        public static final int px_to_dip_671=0x7f0a0313;
        ///资源: 2131362580 
        public static final int px_to_dip_672=0x7f0a0314;
        ///资源: 2131362581 
        public static final int px_to_dip_673=0x7f0a0315;
        ///资源: 2131362582 
        public static final int px_to_dip_674=0x7f0a0316;
        ///资源: 2131362583 
        public static final int px_to_dip_675=0x7f0a0317;
        ///资源: 2131362584 
        public static final int px_to_dip_676=0x7f0a0318;
        ///资源: 2131362585 
        public static final int px_to_dip_677=0x7f0a0319;
        ///资源: 2131362586 
        public static final int px_to_dip_678=0x7f0a031a;
        ///资源: 2131362587 
        public static final int px_to_dip_679=0x7f0a031b;
        ///资源: 2131362588 
        public static final int px_to_dip_680=0x7f0a031c;
        ///资源: 2131362589 
        public static final int px_to_dip_681=0x7f0a031d;
        ///资源: 2131362590 
        public static final int px_to_dip_682=0x7f0a031e;
        ///资源: 2131362591 
        public static final int px_to_dip_683=0x7f0a031f;
        ///资源: 2131362592 
        public static final int px_to_dip_684=0x7f0a0320;
        ///资源: 2131362593 
        public static final int px_to_dip_685=0x7f0a0321;
        ///资源: 2131362594 
        public static final int px_to_dip_686=0x7f0a0322;
        ///资源: 2131362595 
        public static final int px_to_dip_687=0x7f0a0323;
        ///资源: 2131362596 
        public static final int px_to_dip_688=0x7f0a0324;
        ///资源: 2131362597 
        public static final int px_to_dip_689=0x7f0a0325;
        ///资源: 2131362598 
        public static final int px_to_dip_690=0x7f0a0326;
        ///资源: 2131362599 
        public static final int px_to_dip_691=0x7f0a0327;
        ///资源: 2131362600 
        public static final int px_to_dip_692=0x7f0a0328;
        ///资源: 2131362601 
        public static final int px_to_dip_693=0x7f0a0329;
        ///资源: 2131362602 
        public static final int px_to_dip_694=0x7f0a032a;
        ///资源: 2131362603 
        public static final int px_to_dip_695=0x7f0a032b;
        ///资源: 2131362604 
        public static final int px_to_dip_696=0x7f0a032c;
        ///资源: 2131362605 
        public static final int px_to_dip_697=0x7f0a032d;
        ///资源: 2131362606 
        public static final int px_to_dip_698=0x7f0a032e;
        ///资源: 2131362607 
        public static final int px_to_dip_699=0x7f0a032f;
        ///资源: 2131362608 
        public static final int px_to_dip_700=0x7f0a0330;
        ///资源: 2131362609 
        public static final int px_to_dip_701=0x7f0a0331;
        ///资源: 2131362610 
        public static final int px_to_dip_702=0x7f0a0332;
        ///资源: 2131362611 
        public static final int px_to_dip_703=0x7f0a0333;
        ///资源: 2131362612 
        public static final int px_to_dip_704=0x7f0a0334;
        ///资源: 2131362613 
        public static final int px_to_dip_705=0x7f0a0335;
        ///资源: 2131362614 
        public static final int px_to_dip_706=0x7f0a0336;
        ///资源: 2131362615 
        public static final int px_to_dip_707=0x7f0a0337;
        ///资源: 2131362616 
        public static final int px_to_dip_708=0x7f0a0338;
        ///资源: 2131362617 
        public static final int px_to_dip_709=0x7f0a0339;
        ///资源: 2131362618 
        public static final int px_to_dip_710=0x7f0a033a;
        ///资源: 2131362619 
        public static final int px_to_dip_711=0x7f0a033b;
        ///资源: 2131362620 
        public static final int px_to_dip_712=0x7f0a033c;
        ///资源: 2131362621 
        public static final int px_to_dip_713=0x7f0a033d;
        ///资源: 2131362622 
        public static final int px_to_dip_714=0x7f0a033e;
        ///资源: 2131362623 
        public static final int px_to_dip_715=0x7f0a033f;
        ///资源: 2131362624 
        public static final int px_to_dip_716=0x7f0a0340;
        ///资源: 2131362625 
        public static final int px_to_dip_717=0x7f0a0341;
        ///资源: 2131362626 
        public static final int px_to_dip_718=0x7f0a0342;
        ///资源: 2131362627 
        public static final int px_to_dip_719=0x7f0a0343;
        ///资源: 2131362628 
        public static final int px_to_dip_720=0x7f0a0344;
        ///资源: 2131362629 
        public static final int px_to_dip_721=0x7f0a0345;
        ///资源: 2131362630 
        public static final int px_to_dip_722=0x7f0a0346;
        ///资源: 2131362631 
        public static final int px_to_dip_723=0x7f0a0347;
        ///资源: 2131362632 
        public static final int px_to_dip_724=0x7f0a0348;
        ///资源: 2131362633 
        public static final int px_to_dip_725=0x7f0a0349;
        ///资源: 2131362634 
        public static final int px_to_dip_726=0x7f0a034a;
        ///资源: 2131362635 
        public static final int px_to_dip_727=0x7f0a034b;
        ///资源: 2131362636 
        public static final int px_to_dip_728=0x7f0a034c;
        ///资源: 2131362637 
        public static final int px_to_dip_729=0x7f0a034d;
        ///资源: 2131362638 
        public static final int px_to_dip_730=0x7f0a034e;
        ///资源: 2131362639 
        public static final int px_to_dip_731=0x7f0a034f;
        ///资源: 2131362640 
        public static final int px_to_dip_732=0x7f0a0350;
        ///资源: 2131362641 
        public static final int px_to_dip_733=0x7f0a0351;
        ///资源: 2131362642 
        public static final int px_to_dip_734=0x7f0a0352;
        ///资源: 2131362643 
        public static final int px_to_dip_735=0x7f0a0353;
        ///资源: 2131362644 
        public static final int px_to_dip_736=0x7f0a0354;
        ///资源: 2131362645 
        public static final int px_to_dip_737=0x7f0a0355;
        ///资源: 2131362646 
        public static final int px_to_dip_738=0x7f0a0356;
        ///资源: 2131362647 
        public static final int px_to_dip_739=0x7f0a0357;
        ///资源: 2131362648 
        public static final int px_to_dip_740=0x7f0a0358;
        ///资源: 2131362649 
        public static final int px_to_dip_741=0x7f0a0359;
        ///资源: 2131362650 
        public static final int px_to_dip_742=0x7f0a035a;
        ///资源: 2131362651 
        public static final int px_to_dip_743=0x7f0a035b;
        ///资源: 2131362652 
        public static final int px_to_dip_744=0x7f0a035c;
        ///资源: 2131362653 
        public static final int px_to_dip_745=0x7f0a035d;
        ///资源: 2131362654 
        public static final int px_to_dip_746=0x7f0a035e;
        ///资源: 2131362655 
        public static final int px_to_dip_747=0x7f0a035f;
        ///资源: 2131362656 
        public static final int px_to_dip_748=0x7f0a0360;
        ///资源: 2131362657 
        public static final int px_to_dip_749=0x7f0a0361;
        ///资源: 2131362658 
        public static final int px_to_dip_750=0x7f0a0362;
        ///资源: 2131362659 
        public static final int px_to_dip_751=0x7f0a0363;
        ///资源: 2131362660 
        public static final int px_to_dip_752=0x7f0a0364;
        ///资源: 2131362661 
        public static final int px_to_dip_753=0x7f0a0365;
        ///资源: 2131362662 
        public static final int px_to_dip_754=0x7f0a0366;
        ///资源: 2131362663 
        public static final int px_to_dip_755=0x7f0a0367;
        ///资源: 2131362664 
        public static final int px_to_dip_756=0x7f0a0368;
        ///资源: 2131362665 
        public static final int px_to_dip_757=0x7f0a0369;
        ///资源: 2131362666 
        public static final int px_to_dip_758=0x7f0a036a;
        ///资源: 2131362667 
        public static final int px_to_dip_759=0x7f0a036b;
        ///资源: 2131362668 
        public static final int px_to_dip_760=0x7f0a036c;
        ///资源: 2131362669 
        public static final int px_to_dip_761=0x7f0a036d;
        ///资源: 2131362670 
        public static final int px_to_dip_762=0x7f0a036e;
        ///资源: 2131362671 
        public static final int px_to_dip_763=0x7f0a036f;
        ///资源: 2131362672 
        public static final int px_to_dip_764=0x7f0a0370;
        ///资源: 2131362673 
        public static final int px_to_dip_765=0x7f0a0371;
        ///资源: 2131362674 
        public static final int px_to_dip_766=0x7f0a0372;
        ///资源: 2131362675 
        public static final int px_to_dip_767=0x7f0a0373;
        ///资源: 2131362676 
        public static final int px_to_dip_768=0x7f0a0374;
        ///资源: 2131362677 
        public static final int px_to_dip_769=0x7f0a0375;
        ///资源: 2131362678 
        public static final int px_to_dip_770=0x7f0a0376;
        ///资源: 2131362679 
        public static final int px_to_dip_771=0x7f0a0377;
        ///资源: 2131362680 
        public static final int px_to_dip_772=0x7f0a0378;
        ///资源: 2131362681 
        public static final int px_to_dip_773=0x7f0a0379;
        ///资源: 2131362682 
        public static final int px_to_dip_774=0x7f0a037a;
        ///资源: 2131362683 
        public static final int px_to_dip_775=0x7f0a037b;
        ///资源: 2131362684 
        public static final int px_to_dip_776=0x7f0a037c;
        ///资源: 2131362685 
        public static final int px_to_dip_777=0x7f0a037d;
        ///资源: 2131362686 
        public static final int px_to_dip_778=0x7f0a037e;
        ///资源: 2131362687 
        public static final int px_to_dip_779=0x7f0a037f;
        ///资源: 2131362688 
        public static final int px_to_dip_780=0x7f0a0380;
        ///资源: 2131362689 
        public static final int px_to_dip_781=0x7f0a0381;
        ///资源: 2131362690 
        public static final int px_to_dip_782=0x7f0a0382;
        ///资源: 2131362691 
        public static final int px_to_dip_783=0x7f0a0383;
        ///资源: 2131362692 
        public static final int px_to_dip_784=0x7f0a0384;
        ///资源: 2131362693 
        public static final int px_to_dip_785=0x7f0a0385;
        ///资源: 2131362694 
        public static final int px_to_dip_786=0x7f0a0386;
        ///资源: 2131362695 
        public static final int px_to_dip_787=0x7f0a0387;
        ///资源: 2131362696 
        public static final int px_to_dip_788=0x7f0a0388;
        ///资源: 2131362697 
        public static final int px_to_dip_789=0x7f0a0389;
        ///资源: 2131362698 
        public static final int px_to_dip_790=0x7f0a038a;
        ///资源: 2131362699 
        public static final int px_to_dip_791=0x7f0a038b;
        ///资源: 2131362700 
        public static final int px_to_dip_792=0x7f0a038c;
        ///资源: 2131362701 
        public static final int px_to_dip_793=0x7f0a038d;
        ///资源: 2131362702 
        public static final int px_to_dip_794=0x7f0a038e;
        ///资源: 2131362703 
        public static final int px_to_dip_795=0x7f0a038f;
        ///资源: 2131362704 
        public static final int px_to_dip_796=0x7f0a0390;
        ///资源: 2131362705 
        public static final int px_to_dip_797=0x7f0a0391;
        ///资源: 2131362706 
        public static final int px_to_dip_798=0x7f0a0392;
        ///资源: 2131362707 
        public static final int px_to_dip_799=0x7f0a0393;
        ///资源: 2131362708 
        public static final int px_to_dip_800=0x7f0a0394;
        ///资源: 2131362709 
        public static final int px_to_dip_801=0x7f0a0395;
        ///资源: 2131362710 
        public static final int px_to_dip_802=0x7f0a0396;
        ///资源: 2131362711 
        public static final int px_to_dip_803=0x7f0a0397;
        ///资源: 2131362712 
        public static final int px_to_dip_804=0x7f0a0398;
        ///资源: 2131362713 
        public static final int px_to_dip_805=0x7f0a0399;
        ///资源: 2131362714 
        public static final int px_to_dip_806=0x7f0a039a;
        ///资源: 2131362715 
        public static final int px_to_dip_807=0x7f0a039b;
        ///资源: 2131362716 
        public static final int px_to_dip_808=0x7f0a039c;
        ///资源: 2131362717 
        public static final int px_to_dip_809=0x7f0a039d;
        ///资源: 2131362718 
        public static final int px_to_dip_810=0x7f0a039e;
        ///资源: 2131362719 
        public static final int px_to_dip_811=0x7f0a039f;
        ///资源: 2131362720 
        public static final int px_to_dip_812=0x7f0a03a0;
        ///资源: 2131362721 
        public static final int px_to_dip_813=0x7f0a03a1;
        ///资源: 2131362722 
        public static final int px_to_dip_814=0x7f0a03a2;
        ///资源: 2131362723 
        public static final int px_to_dip_815=0x7f0a03a3;
        ///资源: 2131362724 
        public static final int px_to_dip_816=0x7f0a03a4;
        ///资源: 2131362725 
        public static final int px_to_dip_817=0x7f0a03a5;
        ///资源: 2131362726 
        public static final int px_to_dip_818=0x7f0a03a6;
        ///资源: 2131362727 
        public static final int px_to_dip_819=0x7f0a03a7;
        ///资源: 2131362728 
        public static final int px_to_dip_820=0x7f0a03a8;
        ///资源: 2131362729 
        public static final int px_to_dip_821=0x7f0a03a9;
        ///资源: 2131362730 
        public static final int px_to_dip_822=0x7f0a03aa;
        ///资源: 2131362731 
        public static final int px_to_dip_823=0x7f0a03ab;
        ///资源: 2131362732 
        public static final int px_to_dip_824=0x7f0a03ac;
        ///资源: 2131362733 
        public static final int px_to_dip_825=0x7f0a03ad;
        ///资源: 2131362734 
        public static final int px_to_dip_826=0x7f0a03ae;
        ///资源: 2131362735 
        public static final int px_to_dip_827=0x7f0a03af;
        ///资源: 2131362736 
        public static final int px_to_dip_828=0x7f0a03b0;
        ///资源: 2131362737 
        public static final int px_to_dip_829=0x7f0a03b1;
        ///资源: 2131362738 
        public static final int px_to_dip_830=0x7f0a03b2;
        ///资源: 2131362739 
        public static final int px_to_dip_831=0x7f0a03b3;
        ///资源: 2131362740 
        public static final int px_to_dip_832=0x7f0a03b4;
        ///资源: 2131362741 
        public static final int px_to_dip_833=0x7f0a03b5;
        ///资源: 2131362742 
        public static final int px_to_dip_834=0x7f0a03b6;
        ///资源: 2131362743 
        public static final int px_to_dip_835=0x7f0a03b7;
        ///资源: 2131362744 
        public static final int px_to_dip_836=0x7f0a03b8;
        ///资源: 2131362745 
        public static final int px_to_dip_837=0x7f0a03b9;
        ///资源: 2131362746 
        public static final int px_to_dip_838=0x7f0a03ba;
        ///资源: 2131362747 
        public static final int px_to_dip_839=0x7f0a03bb;
        ///资源: 2131362748 
        public static final int px_to_dip_840=0x7f0a03bc;
        ///资源: 2131362749 
        public static final int px_to_dip_841=0x7f0a03bd;
        ///资源: 2131362750 
        public static final int px_to_dip_842=0x7f0a03be;
        ///资源: 2131362751 
        public static final int px_to_dip_843=0x7f0a03bf;
        ///资源: 2131362752 
        public static final int px_to_dip_844=0x7f0a03c0;
        ///资源: 2131362753 
        public static final int px_to_dip_845=0x7f0a03c1;
        ///资源: 2131362754 
        public static final int px_to_dip_846=0x7f0a03c2;
        ///资源: 2131362755 
        public static final int px_to_dip_847=0x7f0a03c3;
        ///资源: 2131362756 
        public static final int px_to_dip_848=0x7f0a03c4;
        ///资源: 2131362757 
        public static final int px_to_dip_849=0x7f0a03c5;
        ///资源: 2131362758
        public static final int px_to_sp_18=0x7f0a03c6;
        ///资源: 2131362759 
        public static final int px_to_sp_21=0x7f0a03c7;
        ///资源: 2131362760 
        public static final int px_to_sp_22=0x7f0a03c8;
        ///资源: 2131362761 
        public static final int px_to_sp_23=0x7f0a03c9;
        ///资源: 2131362762 
        public static final int px_to_sp_24=0x7f0a03ca;
        ///资源: 2131362763 
        public static final int px_to_sp_26=0x7f0a03cb;
        ///资源: 2131362765 
        public static final int umeng_socialize_pad_window_height=0x7f0a03cd;
        ///资源: 2131362766 
        public static final int umeng_socialize_pad_window_width=0x7f0a03ce;
    }
    public static final class drawable {

        public static final int action_search=0x7f020000;
        public static final int actionsheet_bottom_selector=0x7f020001;
        public static final int actionsheet_middle_selector=0x7f020002;
        public static final int actionsheet_single_selector=0x7f020003;
        public static final int actionsheet_top_selector=0x7f020004;
        public static final int add_medicine=0x7f020005;
        public static final int address_del=0x7f020006;
        public static final int allow_pic=0x7f020007;
        public static final int allow_pic_down=0x7f020008;
        public static final int allview_load_failed=0x7f020009;
        public static final int allview_load_succeed=0x7f02000a;
        public static final int allview_loading=0x7f02000b;
        public static final int allview_pull_icon_big=0x7f02000c;
        public static final int allview_pullup_icon_big=0x7f02000d;
        public static final int allview_refresh_failed=0x7f02000e;
        public static final int allview_refresh_succeed=0x7f02000f;
        public static final int allview_refreshing=0x7f020010;
        public static final int arrows_left=0x7f020011;
        public static final int arrows_left_p=0x7f020012;
        public static final int arrows_right=0x7f020013;
        public static final int arrows_right_p=0x7f020014;
        public static final int articleauthor=0x7f020015;
        public static final int audio_start=0x7f020016;
        public static final int audio_stop=0x7f020017;
        public static final int badge_ifaux=0x7f020018;
        public static final int banner=0x7f020019;
        public static final int banner_fragment_1=0x7f02001a;
        public static final int banner_fragment_2=0x7f02001b;
        public static final int beijing_left=0x7f02001c;
        public static final int bg01=0x7f02001d;
        public static final int bg_addressbook_bar=0x7f02001e;
        public static final int bg_bombbox=0x7f02001f;
        public static final int bg_bootpager_image=0x7f020020;
        public static final int bg_bp=0x7f020021;
        public static final int bg_bp_shape=0x7f020022;
        public static final int bg_changecolor=0x7f020023;
        public static final int bg_common_rl=0x7f020024;
        public static final int bg_default_img=0x7f020025;
        public static final int bg_defimg=0x7f020026;
        public static final int bg_edit=0x7f020027;
        public static final int bg_edit2=0x7f020028;
        public static final int bg_edit3=0x7f020029;
        public static final int bg_edit_shape=0x7f02002a;
        public static final int bg_edit_shouye=0x7f02002b;
        public static final int bg_form_3=0x7f02002c;
        public static final int bg_headframe=0x7f02002d;
        public static final int bg_image_left=0x7f02002e;
        public static final int bg_image_right=0x7f02002f;
        public static final int bg_isbind=0x7f020030;
        public static final int bg_item_single_n=0x7f020031;
        public static final int bg_item_single_p=0x7f020032;
        public static final int bg_knowledge_search_split=0x7f020033;
        public static final int bg_kong=0x7f020034;
        public static final int bg_more_rl=0x7f020035;
        public static final int bg_msg_receive_item_n=0x7f020036;
        public static final int bg_msg_time=0x7f020037;
        public static final int bg_ruler=0x7f020038;
        public static final int bg_ruler_shape=0x7f020039;
        public static final int bg_search=0x7f02003a;
        public static final int bg_search_cont=0x7f02003b;
}
}
