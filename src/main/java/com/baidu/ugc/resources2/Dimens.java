/*
 * Publishes a fixed table of named int constants and does nothing else: it has no methods, no
 * instance state and no logic beyond assigning values. Fields are declared in the text order of
 * their names, and the values climb by one from each field to the next in that order, starting at
 * 2130968576, with a single gap before the last field. Most fields get their value in the
 * declaration itself, which makes them compile-time constants that callers copy into their own
 * code. Thirteen fields are declared blank and filled by the static initializer at the end, so
 * they are read at run time and loading them initializes the class.
 */
package com.baidu.ugc.resources2;

/**
 * The class is final, so no subclass can add or shadow these names, and every member is static, so
 * callers read them as Dimens.name without an instance. No two fields share a value, so a value
 * maps back to exactly one name, but the class offers no lookup from value to name; a caller that
 * needs one has to compare against the fields itself.
 */
public final class Dimens {
    /**
     * This is the first value in the table. Every later value except the last equals this number
     * plus the field's position counted from zero in declaration order, so
     * cardview_default_elevation, two fields on, is 2130968576 + 2 = 2130968578. Because it has a
     * constant initializer, other classes compile this literal into their own bytecode, so
     * changing it here has no effect on them until they are rebuilt.
     */
    public static final int bt_conner_radius = 2130968576;
    public static final int cardview_compat_inset_shadow = 2130968577;
    public static final int cardview_default_elevation = 2130968578;
    public static final int cardview_default_radius = 2130968579;
    /**
     * The ds group starts here and runs through ds_8. Names are ordered as text, character by
     * character, and not by the number they end in: ds0, ds1, ds10, ds100, ds1000 and ds102 follow
     * one another, and ds2 comes only after ds198. Values follow that text order, not the size of
     * the number in the name.
     */
    public static final int ds0 = 2130968580;
    public static final int ds1 = 2130968581;
    /**
     * Declared blank and given 2130968582 in the static initializer below. That value fills the
     * slot between ds1 (2130968581) and ds100 (2130968583), so the sequence has no hole. Unlike
     * its neighbours it is not a compile-time constant: it cannot serve as a switch case label or
     * an annotation value, and each read loads the field at run time, which first runs this
     * class's initializer if that has not happened yet.
     */
    public static final int ds10;
    public static final int ds100 = 2130968583;
    /**
     * ds1000 sits between ds100 and ds102 because, after the shared prefix ds10, the character 0
     * sorts before 2. Its value 2130968584 is exactly one above ds100's 2130968583.
     */
    public static final int ds1000 = 2130968584;
    public static final int ds102 = 2130968585;
    public static final int ds104 = 2130968586;
    public static final int ds106 = 2130968587;
    public static final int ds108 = 2130968588;
    public static final int ds11 = 2130968589;
    public static final int ds110 = 2130968590;
    public static final int ds112 = 2130968591;
    public static final int ds114 = 2130968592;
    public static final int ds1152 = 2130968593;
    public static final int ds116 = 2130968594;
    public static final int ds118 = 2130968595;
    /**
     * Blank final, set to 2130968596 below, which is the gap between ds118 (2130968595) and ds120
     * (2130968597). A read of this field therefore goes through the class at run time instead of
     * using an inlined literal.
     */
    public static final int ds12;
    public static final int ds120 = 2130968597;
    public static final int ds122 = 2130968598;
    public static final int ds124 = 2130968599;
    public static final int ds126 = 2130968600;
    /**
     * Blank final, set below to 2130968601, between ds126 (2130968600) and ds1280 (2130968602).
     * Because ds1280 comes after ds128 in text order, the shorter name takes the lower value.
     */
    public static final int ds128;
    public static final int ds1280 = 2130968602;
    public static final int ds13 = 2130968603;
    public static final int ds130 = 2130968604;
    public static final int ds132 = 2130968605;
    public static final int ds134 = 2130968606;
    public static final int ds136 = 2130968607;
    public static final int ds138 = 2130968608;
    public static final int ds14 = 2130968609;
    public static final int ds140 = 2130968610;
    public static final int ds1400 = 2130968611;
    public static final int ds142 = 2130968612;
    public static final int ds144 = 2130968613;
    public static final int ds146 = 2130968614;
    public static final int ds148 = 2130968615;
    public static final int ds15 = 2130968616;
    public static final int ds150 = 2130968617;
    public static final int ds152 = 2130968618;
    public static final int ds154 = 2130968619;
    public static final int ds156 = 2130968620;
    public static final int ds158 = 2130968621;
    /**
     * Blank final, assigned 2130968622 in the static initializer, which fits between ds158
     * (2130968621) and ds160 (2130968623). It is not a constant expression, so a switch over these
     * values cannot use it as a case label.
     */
    public static final int ds16;
    public static final int ds160 = 2130968623;
    public static final int ds162 = 2130968624;
    public static final int ds164 = 2130968625;
    public static final int ds166 = 2130968626;
    public static final int ds168 = 2130968627;
    public static final int ds17 = 2130968628;
    public static final int ds170 = 2130968629;
    public static final int ds172 = 2130968630;
    public static final int ds174 = 2130968631;
    public static final int ds176 = 2130968632;
    public static final int ds178 = 2130968633;
    public static final int ds18 = 2130968634;
    public static final int ds180 = 2130968635;
    /**
     * Names can skip numbers, as ds182 does not exist between ds180 and ds184, but the values
     * still step by one: ds180 is 2130968635 and ds184 is 2130968636.
     */
    public static final int ds184 = 2130968636;
    public static final int ds186 = 2130968637;
    public static final int ds188 = 2130968638;
    public static final int ds19 = 2130968639;
    public static final int ds190 = 2130968640;
    public static final int ds192 = 2130968641;
    public static final int ds194 = 2130968642;
    public static final int ds196 = 2130968643;
    public static final int ds198 = 2130968644;
    /**
     * Blank final, set to 2130968645 below. By text order ds2 follows the whole run of ds1 names
     * ending with ds198 (2130968644) and precedes ds20 (2130968646), so its value sits between
     * theirs.
     */
    public static final int ds2;
    public static final int ds20 = 2130968646;
    public static final int ds200 = 2130968647;
    public static final int ds202 = 2130968648;
    public static final int ds204 = 2130968649;
    public static final int ds206 = 2130968650;
    public static final int ds208 = 2130968651;
    public static final int ds21 = 2130968652;
    public static final int ds210 = 2130968653;
    public static final int ds212 = 2130968654;
    public static final int ds214 = 2130968655;
    public static final int ds216 = 2130968656;
    public static final int ds218 = 2130968657;
    public static final int ds22 = 2130968658;
    public static final int ds220 = 2130968659;
    public static final int ds222 = 2130968660;
    public static final int ds224 = 2130968661;
    public static final int ds228 = 2130968662;
    public static final int ds230 = 2130968663;
    public static final int ds232 = 2130968664;
    public static final int ds234 = 2130968665;
    public static final int ds236 = 2130968666;
    public static final int ds24 = 2130968667;
    public static final int ds240 = 2130968668;
    public static final int ds242 = 2130968669;
    public static final int ds246 = 2130968670;
    public static final int ds248 = 2130968671;
    public static final int ds25 = 2130968672;
    public static final int ds250 = 2130968673;
    public static final int ds252 = 2130968674;
    public static final int ds26 = 2130968675;
    public static final int ds260 = 2130968676;
    public static final int ds265 = 2130968677;
    public static final int ds266 = 2130968678;
    public static final int ds27 = 2130968679;
    public static final int ds270 = 2130968680;
    public static final int ds272 = 2130968681;
    public static final int ds276 = 2130968682;
    public static final int ds278 = 2130968683;
    /**
     * Blank final, given 2130968684 below, between ds278 (2130968683) and ds280 (2130968685).
     */
    public static final int ds28;
    public static final int ds280 = 2130968685;
    public static final int ds282 = 2130968686;
    public static final int ds286 = 2130968687;
    public static final int ds288 = 2130968688;
    public static final int ds290 = 2130968689;
    public static final int ds294 = 2130968690;
    public static final int ds3 = 2130968691;
    /**
     * Blank final, given 2130968692 below. ds30 comes right after ds3 (2130968691) and before
     * ds300 (2130968693), so it takes the value between them.
     */
    public static final int ds30;
    public static final int ds300 = 2130968693;
    public static final int ds302 = 2130968694;
    public static final int ds308 = 2130968695;
    public static final int ds31 = 2130968696;
    public static final int ds312 = 2130968697;
    public static final int ds316 = 2130968698;
    public static final int ds318 = 2130968699;
    /**
     * Blank final, set to 2130968700, between ds318 (2130968699) and ds320 (2130968701). Reads
     * happen at run time through the class, not as a literal copied into the caller.
     */
    public static final int ds32;
    public static final int ds320 = 2130968701;
    public static final int ds321 = 2130968702;
    public static final int ds322 = 2130968703;
    public static final int ds326 = 2130968704;
    public static final int ds328 = 2130968705;
    public static final int ds33 = 2130968706;
    public static final int ds330 = 2130968707;
    public static final int ds334 = 2130968708;
    public static final int ds336 = 2130968709;
    public static final int ds34 = 2130968710;
    public static final int ds340 = 2130968711;
    public static final int ds344 = 2130968712;
    public static final int ds348 = 2130968713;
    public static final int ds35 = 2130968714;
    public static final int ds350 = 2130968715;
    public static final int ds356 = 2130968716;
    public static final int ds36 = 2130968717;
    public static final int ds360 = 2130968718;
    public static final int ds364 = 2130968719;
    public static final int ds37 = 2130968720;
    public static final int ds370 = 2130968721;
    public static final int ds372 = 2130968722;
    public static final int ds374 = 2130968723;
    public static final int ds376 = 2130968724;
    /**
     * Blank final, assigned 2130968725 below, between ds376 (2130968724) and ds380 (2130968726).
     */
    public static final int ds38;
    public static final int ds380 = 2130968726;
    public static final int ds386 = 2130968727;
    public static final int ds388 = 2130968728;
    public static final int ds39 = 2130968729;
    public static final int ds390 = 2130968730;
    public static final int ds396 = 2130968731;
    /**
     * Blank final, like the next field. ds4 and ds40 are adjacent in text order between ds396
     * (2130968731) and ds400 (2130968734), and the static initializer gives them 2130968732 and
     * 2130968733 in that same order.
     */
    public static final int ds4;
    /**
     * Blank final, assigned 2130968733 below, one above ds4 and one below ds400.
     */
    public static final int ds40;
    public static final int ds400 = 2130968734;
    public static final int ds406 = 2130968735;
    public static final int ds418 = 2130968736;
    public static final int ds42 = 2130968737;
    public static final int ds420 = 2130968738;
    public static final int ds426 = 2130968739;
    public static final int ds43 = 2130968740;
    public static final int ds430 = 2130968741;
    public static final int ds432 = 2130968742;
    public static final int ds44 = 2130968743;
    public static final int ds440 = 2130968744;
    public static final int ds45 = 2130968745;
    public static final int ds450 = 2130968746;
    public static final int ds456 = 2130968747;
    public static final int ds46 = 2130968748;
    public static final int ds460 = 2130968749;
    public static final int ds468 = 2130968750;
    public static final int ds474 = 2130968751;
    public static final int ds48 = 2130968752;
    public static final int ds480 = 2130968753;
    public static final int ds484 = 2130968754;
    public static final int ds490 = 2130968755;
    public static final int ds496 = 2130968756;
    public static final int ds5 = 2130968757;
    public static final int ds50 = 2130968758;
    public static final int ds500 = 2130968759;
    public static final int ds504 = 2130968760;
    public static final int ds51 = 2130968761;
    public static final int ds510 = 2130968762;
    public static final int ds512 = 2130968763;
    public static final int ds516 = 2130968764;
    public static final int ds518 = 2130968765;
    public static final int ds52 = 2130968766;
    public static final int ds520 = 2130968767;
    public static final int ds522 = 2130968768;
    public static final int ds524 = 2130968769;
    public static final int ds526 = 2130968770;
    public static final int ds528 = 2130968771;
    public static final int ds530 = 2130968772;
    public static final int ds536 = 2130968773;
    public static final int ds54 = 2130968774;
    public static final int ds540 = 2130968775;
    public static final int ds550 = 2130968776;
    public static final int ds554 = 2130968777;
    public static final int ds556 = 2130968778;
    public static final int ds56 = 2130968779;
    public static final int ds560 = 2130968780;
    public static final int ds562 = 2130968781;
    public static final int ds564 = 2130968782;
    public static final int ds568 = 2130968783;
    public static final int ds570 = 2130968784;
    public static final int ds578 = 2130968785;
    public static final int ds58 = 2130968786;
    public static final int ds584 = 2130968787;
    public static final int ds59 = 2130968788;
    public static final int ds594 = 2130968789;
    public static final int ds6 = 2130968790;
    public static final int ds60 = 2130968791;
    public static final int ds600 = 2130968792;
    public static final int ds61 = 2130968793;
    public static final int ds618 = 2130968794;
    public static final int ds62 = 2130968795;
    public static final int ds624 = 2130968796;
    public static final int ds630 = 2130968797;
    public static final int ds64 = 2130968798;
    public static final int ds640 = 2130968799;
    public static final int ds650 = 2130968800;
    public static final int ds656 = 2130968801;
    /**
     * Blank final, set below to 2130968802, between ds656 (2130968801) and ds660 (2130968803).
     */
    public static final int ds66;
    public static final int ds660 = 2130968803;
    public static final int ds67 = 2130968804;
    public static final int ds672 = 2130968805;
    public static final int ds678 = 2130968806;
    public static final int ds68 = 2130968807;
    public static final int ds680 = 2130968808;
    public static final int ds684 = 2130968809;
    public static final int ds692 = 2130968810;
    public static final int ds7 = 2130968811;
    public static final int ds70 = 2130968812;
    public static final int ds700 = 2130968813;
    public static final int ds704 = 2130968814;
    public static final int ds71 = 2130968815;
    public static final int ds710 = 2130968816;
    public static final int ds72 = 2130968817;
    public static final int ds720 = 2130968818;
    public static final int ds730 = 2130968819;
    public static final int ds736 = 2130968820;
    public static final int ds74 = 2130968821;
    public static final int ds740 = 2130968822;
    public static final int ds750 = 2130968823;
    public static final int ds76 = 2130968824;
    public static final int ds760 = 2130968825;
    public static final int ds78 = 2130968826;
    public static final int ds782 = 2130968827;
    public static final int ds790 = 2130968828;
    public static final int ds8 = 2130968829;
    public static final int ds80 = 2130968830;
    public static final int ds814 = 2130968831;
    public static final int ds82 = 2130968832;
    public static final int ds84 = 2130968833;
    public static final int ds840 = 2130968834;
    public static final int ds86 = 2130968835;
    /**
     * Blank final, set below to 2130968836, between ds86 (2130968835) and ds9 (2130968837). This
     * is the last of the thirteen blank fields.
     */
    public static final int ds88;
    public static final int ds9 = 2130968837;
    public static final int ds90 = 2130968838;
    public static final int ds902 = 2130968839;
    public static final int ds916 = 2130968840;
    public static final int ds92 = 2130968841;
    public static final int ds935 = 2130968842;
    public static final int ds94 = 2130968843;
    public static final int ds956 = 2130968844;
    public static final int ds96 = 2130968845;
    public static final int ds98 = 2130968846;
    /**
     * The ds_ names follow every digit-ending ds name because the underscore has a higher
     * character code than any digit, so ds_1 (2130968847) comes right after ds98 (2130968846).
     * Text order applies inside this group too: ds_10 and ds_102 come before ds_14, and ds_8
     * closes the group at 2130968864.
     */
    public static final int ds_1 = 2130968847;
    public static final int ds_10 = 2130968848;
    public static final int ds_102 = 2130968849;
    public static final int ds_126 = 2130968850;
    public static final int ds_14 = 2130968851;
    public static final int ds_16 = 2130968852;
    public static final int ds_20 = 2130968853;
    public static final int ds_25 = 2130968854;
    public static final int ds_28 = 2130968855;
    public static final int ds_3 = 2130968856;
    public static final int ds_32 = 2130968857;
    public static final int ds_36 = 2130968858;
    public static final int ds_4 = 2130968859;
    public static final int ds_46 = 2130968860;
    public static final int ds_5 = 2130968861;
    public static final int ds_58 = 2130968862;
    public static final int ds_6 = 2130968863;
    public static final int ds_8 = 2130968864;
    /**
     * The next group continues the count from ds_8 (2130968864) with 2130968865. Within it the
     * numbered names come first and the underscore names follow, for the same character-order
     * reason as in the ds_ group.
     */
    public static final int fontsize10 = 2130968865;
    public static final int fontsize12 = 2130968866;
    public static final int fontsize14 = 2130968867;
    public static final int fontsize16 = 2130968868;
    public static final int fontsize20 = 2130968869;
    public static final int fontsize22 = 2130968870;
    public static final int fontsize24 = 2130968871;
    public static final int fontsize26 = 2130968872;
    public static final int fontsize28 = 2130968873;
    public static final int fontsize30 = 2130968874;
    public static final int fontsize32 = 2130968875;
    public static final int fontsize34 = 2130968876;
    public static final int fontsize36 = 2130968877;
    public static final int fontsize40 = 2130968878;
    public static final int fontsize42 = 2130968879;
    public static final int fontsize46 = 2130968880;
    public static final int fontsize48 = 2130968881;
    public static final int fontsize72 = 2130968882;
    /**
     * fontsize_bottombar (2130968883) follows fontsize72 (2130968882), and the underscore names
     * after it are ordered alphabetically by the word after the underscore, ending with
     * fontsize_tips at 2130968891.
     */
    public static final int fontsize_bottombar = 2130968883;
    public static final int fontsize_important_level1 = 2130968884;
    public static final int fontsize_important_level2 = 2130968885;
    public static final int fontsize_info_assist = 2130968886;
    public static final int fontsize_info_normal = 2130968887;
    public static final int fontsize_info_title = 2130968888;
    public static final int fontsize_max = 2130968889;
    public static final int fontsize_tag = 2130968890;
    public static final int fontsize_tips = 2130968891;
    /**
     * These five entries are ordered by plain text comparison: height before inner_height, because
     * h sorts before i; inner_height before inner_item_width; padding next; and range_thumb last,
     * because t follows s. Their values run from 2130968892 to 2130968896.
     */
    public static final int range_slider_height = 2130968892;
    public static final int range_slider_inner_height = 2130968893;
    public static final int range_slider_inner_item_width = 2130968894;
    public static final int range_slider_padding_left_right = 2130968895;
    public static final int range_thumb_width = 2130968896;
    /**
     * The tbds group is the longest run: 303 numbered fields from tbds0 (2130968897) to tbds99
     * (2130969199), followed by tbds_1 and tbds_2. All of its fields have constant initializers,
     * so none of them depends on the static initializer.
     */
    public static final int tbds0 = 2130968897;
    public static final int tbds1 = 2130968898;
    public static final int tbds10 = 2130968899;
    public static final int tbds100 = 2130968900;
    public static final int tbds101 = 2130968901;
    public static final int tbds102 = 2130968902;
    public static final int tbds103 = 2130968903;
    public static final int tbds104 = 2130968904;
    public static final int tbds105 = 2130968905;
    public static final int tbds106 = 2130968906;
    public static final int tbds107 = 2130968907;
    public static final int tbds108 = 2130968908;
    public static final int tbds109 = 2130968909;
    public static final int tbds11 = 2130968910;
    public static final int tbds110 = 2130968911;
    public static final int tbds111 = 2130968912;
    public static final int tbds112 = 2130968913;
    public static final int tbds113 = 2130968914;
    public static final int tbds114 = 2130968915;
    public static final int tbds115 = 2130968916;
    public static final int tbds116 = 2130968917;
    public static final int tbds117 = 2130968918;
    public static final int tbds118 = 2130968919;
    public static final int tbds119 = 2130968920;
    public static final int tbds12 = 2130968921;
    public static final int tbds120 = 2130968922;
    public static final int tbds121 = 2130968923;
    public static final int tbds122 = 2130968924;
    public static final int tbds123 = 2130968925;
    public static final int tbds124 = 2130968926;
    public static final int tbds125 = 2130968927;
    public static final int tbds126 = 2130968928;
    public static final int tbds127 = 2130968929;
    public static final int tbds128 = 2130968930;
    public static final int tbds129 = 2130968931;
    public static final int tbds13 = 2130968932;
    public static final int tbds130 = 2130968933;
    public static final int tbds131 = 2130968934;
    public static final int tbds132 = 2130968935;
    public static final int tbds133 = 2130968936;
    public static final int tbds134 = 2130968937;
    public static final int tbds135 = 2130968938;
    public static final int tbds136 = 2130968939;
    public static final int tbds137 = 2130968940;
    public static final int tbds138 = 2130968941;
    public static final int tbds139 = 2130968942;
    public static final int tbds14 = 2130968943;
    public static final int tbds140 = 2130968944;
    public static final int tbds141 = 2130968945;
    public static final int tbds142 = 2130968946;
    public static final int tbds143 = 2130968947;
    public static final int tbds144 = 2130968948;
    public static final int tbds145 = 2130968949;
    public static final int tbds146 = 2130968950;
    public static final int tbds147 = 2130968951;
    public static final int tbds148 = 2130968952;
    public static final int tbds149 = 2130968953;
    public static final int tbds15 = 2130968954;
    public static final int tbds150 = 2130968955;
    public static final int tbds151 = 2130968956;
    public static final int tbds152 = 2130968957;
    public static final int tbds153 = 2130968958;
    public static final int tbds154 = 2130968959;
    public static final int tbds155 = 2130968960;
    public static final int tbds156 = 2130968961;
    public static final int tbds157 = 2130968962;
    public static final int tbds158 = 2130968963;
    public static final int tbds159 = 2130968964;
    public static final int tbds16 = 2130968965;
    public static final int tbds160 = 2130968966;
    public static final int tbds161 = 2130968967;
    public static final int tbds162 = 2130968968;
    public static final int tbds163 = 2130968969;
    public static final int tbds164 = 2130968970;
    public static final int tbds165 = 2130968971;
    public static final int tbds166 = 2130968972;
    public static final int tbds167 = 2130968973;
    public static final int tbds168 = 2130968974;
    public static final int tbds169 = 2130968975;
    public static final int tbds17 = 2130968976;
    public static final int tbds170 = 2130968977;
    public static final int tbds171 = 2130968978;
    public static final int tbds172 = 2130968979;
    public static final int tbds173 = 2130968980;
    public static final int tbds174 = 2130968981;
    public static final int tbds175 = 2130968982;
    public static final int tbds176 = 2130968983;
    public static final int tbds177 = 2130968984;
    public static final int tbds178 = 2130968985;
    public static final int tbds179 = 2130968986;
    public static final int tbds18 = 2130968987;
    public static final int tbds180 = 2130968988;
    public static final int tbds181 = 2130968989;
    public static final int tbds182 = 2130968990;
    public static final int tbds183 = 2130968991;
    public static final int tbds184 = 2130968992;
    public static final int tbds185 = 2130968993;
    public static final int tbds186 = 2130968994;
    public static final int tbds187 = 2130968995;
    public static final int tbds188 = 2130968996;
    public static final int tbds189 = 2130968997;
    public static final int tbds19 = 2130968998;
    public static final int tbds190 = 2130968999;
    public static final int tbds191 = 2130969000;
    public static final int tbds192 = 2130969001;
    public static final int tbds193 = 2130969002;
    public static final int tbds194 = 2130969003;
    public static final int tbds195 = 2130969004;
    public static final int tbds196 = 2130969005;
    public static final int tbds197 = 2130969006;
    public static final int tbds198 = 2130969007;
    public static final int tbds199 = 2130969008;
    public static final int tbds2 = 2130969009;
    public static final int tbds20 = 2130969010;
    public static final int tbds200 = 2130969011;
    public static final int tbds201 = 2130969012;
    public static final int tbds202 = 2130969013;
    public static final int tbds203 = 2130969014;
    public static final int tbds204 = 2130969015;
    public static final int tbds205 = 2130969016;
    public static final int tbds206 = 2130969017;
    public static final int tbds207 = 2130969018;
    public static final int tbds208 = 2130969019;
    public static final int tbds209 = 2130969020;
    public static final int tbds21 = 2130969021;
    public static final int tbds210 = 2130969022;
    public static final int tbds211 = 2130969023;
    public static final int tbds212 = 2130969024;
    public static final int tbds213 = 2130969025;
    public static final int tbds214 = 2130969026;
    public static final int tbds215 = 2130969027;
    public static final int tbds216 = 2130969028;
    public static final int tbds217 = 2130969029;
    public static final int tbds218 = 2130969030;
    public static final int tbds219 = 2130969031;
    public static final int tbds22 = 2130969032;
    public static final int tbds220 = 2130969033;
    public static final int tbds221 = 2130969034;
    public static final int tbds222 = 2130969035;
    public static final int tbds223 = 2130969036;
    public static final int tbds224 = 2130969037;
    public static final int tbds225 = 2130969038;
    public static final int tbds226 = 2130969039;
    public static final int tbds227 = 2130969040;
    public static final int tbds228 = 2130969041;
    public static final int tbds229 = 2130969042;
    public static final int tbds23 = 2130969043;
    public static final int tbds230 = 2130969044;
    public static final int tbds231 = 2130969045;
    public static final int tbds232 = 2130969046;
    public static final int tbds233 = 2130969047;
    public static final int tbds234 = 2130969048;
    public static final int tbds235 = 2130969049;
    public static final int tbds236 = 2130969050;
    public static final int tbds237 = 2130969051;
    public static final int tbds238 = 2130969052;
    public static final int tbds239 = 2130969053;
    public static final int tbds24 = 2130969054;
    public static final int tbds240 = 2130969055;
    public static final int tbds241 = 2130969056;
    public static final int tbds242 = 2130969057;
    public static final int tbds243 = 2130969058;
    public static final int tbds244 = 2130969059;
    public static final int tbds245 = 2130969060;
    public static final int tbds246 = 2130969061;
    public static final int tbds247 = 2130969062;
    public static final int tbds248 = 2130969063;
    public static final int tbds249 = 2130969064;
    public static final int tbds25 = 2130969065;
    public static final int tbds250 = 2130969066;
    public static final int tbds251 = 2130969067;
    public static final int tbds252 = 2130969068;
    public static final int tbds253 = 2130969069;
    public static final int tbds254 = 2130969070;
    public static final int tbds255 = 2130969071;
    public static final int tbds256 = 2130969072;
    public static final int tbds257 = 2130969073;
    public static final int tbds258 = 2130969074;
    public static final int tbds259 = 2130969075;
    public static final int tbds26 = 2130969076;
    public static final int tbds260 = 2130969077;
    public static final int tbds261 = 2130969078;
    public static final int tbds262 = 2130969079;
    public static final int tbds263 = 2130969080;
    public static final int tbds264 = 2130969081;
    public static final int tbds265 = 2130969082;
    public static final int tbds266 = 2130969083;
    public static final int tbds267 = 2130969084;
    public static final int tbds268 = 2130969085;
    public static final int tbds269 = 2130969086;
    public static final int tbds27 = 2130969087;
    public static final int tbds270 = 2130969088;
    public static final int tbds271 = 2130969089;
    public static final int tbds272 = 2130969090;
    public static final int tbds273 = 2130969091;
    public static final int tbds274 = 2130969092;
    public static final int tbds275 = 2130969093;
    public static final int tbds276 = 2130969094;
    public static final int tbds277 = 2130969095;
    public static final int tbds278 = 2130969096;
    public static final int tbds279 = 2130969097;
    public static final int tbds28 = 2130969098;
    public static final int tbds280 = 2130969099;
    public static final int tbds281 = 2130969100;
    public static final int tbds282 = 2130969101;
    public static final int tbds283 = 2130969102;
    public static final int tbds284 = 2130969103;
    public static final int tbds285 = 2130969104;
    public static final int tbds286 = 2130969105;
    public static final int tbds287 = 2130969106;
    public static final int tbds288 = 2130969107;
    public static final int tbds289 = 2130969108;
    public static final int tbds29 = 2130969109;
    public static final int tbds290 = 2130969110;
    public static final int tbds291 = 2130969111;
    public static final int tbds292 = 2130969112;
    public static final int tbds293 = 2130969113;
    public static final int tbds294 = 2130969114;
    public static final int tbds295 = 2130969115;
    public static final int tbds296 = 2130969116;
    public static final int tbds297 = 2130969117;
    public static final int tbds298 = 2130969118;
    public static final int tbds299 = 2130969119;
    public static final int tbds3 = 2130969120;
    public static final int tbds30 = 2130969121;
    public static final int tbds300 = 2130969122;
    public static final int tbds31 = 2130969123;
    /**
     * tbds318 falls between tbds31 and tbds32 in text order and takes 2130969124, which keeps the
     * values around it contiguous: tbds31 is 2130969123 and tbds32 is 2130969125.
     */
    public static final int tbds318 = 2130969124;
    public static final int tbds32 = 2130969125;
    public static final int tbds33 = 2130969126;
    public static final int tbds34 = 2130969127;
    public static final int tbds35 = 2130969128;
    public static final int tbds36 = 2130969129;
    public static final int tbds37 = 2130969130;
    public static final int tbds38 = 2130969131;
    public static final int tbds39 = 2130969132;
    public static final int tbds4 = 2130969133;
    public static final int tbds40 = 2130969134;
    public static final int tbds41 = 2130969135;
    public static final int tbds42 = 2130969136;
    public static final int tbds43 = 2130969137;
    public static final int tbds44 = 2130969138;
    public static final int tbds45 = 2130969139;
    public static final int tbds46 = 2130969140;
    public static final int tbds47 = 2130969141;
    public static final int tbds48 = 2130969142;
    public static final int tbds49 = 2130969143;
    public static final int tbds5 = 2130969144;
    public static final int tbds50 = 2130969145;
    public static final int tbds51 = 2130969146;
    public static final int tbds52 = 2130969147;
    public static final int tbds53 = 2130969148;
    public static final int tbds54 = 2130969149;
    public static final int tbds55 = 2130969150;
    /**
     * tbds558 likewise slots in between tbds55 (2130969150) and tbds56 (2130969152) with
     * 2130969151, even though its number is far larger than its neighbours'.
     */
    public static final int tbds558 = 2130969151;
    public static final int tbds56 = 2130969152;
    public static final int tbds57 = 2130969153;
    public static final int tbds58 = 2130969154;
    public static final int tbds59 = 2130969155;
    public static final int tbds6 = 2130969156;
    public static final int tbds60 = 2130969157;
    public static final int tbds61 = 2130969158;
    public static final int tbds62 = 2130969159;
    public static final int tbds63 = 2130969160;
    public static final int tbds64 = 2130969161;
    public static final int tbds65 = 2130969162;
    public static final int tbds66 = 2130969163;
    public static final int tbds67 = 2130969164;
    public static final int tbds68 = 2130969165;
    public static final int tbds69 = 2130969166;
    public static final int tbds7 = 2130969167;
    public static final int tbds70 = 2130969168;
    public static final int tbds71 = 2130969169;
    public static final int tbds72 = 2130969170;
    public static final int tbds73 = 2130969171;
    public static final int tbds74 = 2130969172;
    public static final int tbds75 = 2130969173;
    public static final int tbds76 = 2130969174;
    public static final int tbds77 = 2130969175;
    public static final int tbds78 = 2130969176;
    public static final int tbds79 = 2130969177;
    public static final int tbds8 = 2130969178;
    public static final int tbds80 = 2130969179;
    public static final int tbds81 = 2130969180;
    public static final int tbds82 = 2130969181;
    public static final int tbds83 = 2130969182;
    public static final int tbds84 = 2130969183;
    public static final int tbds85 = 2130969184;
    public static final int tbds86 = 2130969185;
    public static final int tbds87 = 2130969186;
    public static final int tbds88 = 2130969187;
    public static final int tbds89 = 2130969188;
    public static final int tbds9 = 2130969189;
    public static final int tbds90 = 2130969190;
    public static final int tbds91 = 2130969191;
    public static final int tbds92 = 2130969192;
    public static final int tbds93 = 2130969193;
    public static final int tbds94 = 2130969194;
    public static final int tbds95 = 2130969195;
    public static final int tbds96 = 2130969196;
    public static final int tbds97 = 2130969197;
    public static final int tbds98 = 2130969198;
    public static final int tbds99 = 2130969199;
    /**
     * tbds_1 and tbds_2 come after tbds99 (2130969199) for the same underscore-after-digits reason
     * as the ds_ names, taking 2130969200 and 2130969201.
     */
    public static final int tbds_1 = 2130969200;
    public static final int tbds_2 = 2130969201;
    /**
     * This group holds every even number from 20 to 70, which makes 26 fields. Because all of
     * these suffixes have two digits, text order matches numeric order here, and the values run
     * from 2130969202 to 2130969227.
     */
    public static final int tbfontsize20 = 2130969202;
    public static final int tbfontsize22 = 2130969203;
    public static final int tbfontsize24 = 2130969204;
    public static final int tbfontsize26 = 2130969205;
    public static final int tbfontsize28 = 2130969206;
    public static final int tbfontsize30 = 2130969207;
    public static final int tbfontsize32 = 2130969208;
    public static final int tbfontsize34 = 2130969209;
    public static final int tbfontsize36 = 2130969210;
    public static final int tbfontsize38 = 2130969211;
    public static final int tbfontsize40 = 2130969212;
    public static final int tbfontsize42 = 2130969213;
    public static final int tbfontsize44 = 2130969214;
    public static final int tbfontsize46 = 2130969215;
    public static final int tbfontsize48 = 2130969216;
    public static final int tbfontsize50 = 2130969217;
    public static final int tbfontsize52 = 2130969218;
    public static final int tbfontsize54 = 2130969219;
    public static final int tbfontsize56 = 2130969220;
    public static final int tbfontsize58 = 2130969221;
    public static final int tbfontsize60 = 2130969222;
    public static final int tbfontsize62 = 2130969223;
    public static final int tbfontsize64 = 2130969224;
    public static final int tbfontsize66 = 2130969225;
    public static final int tbfontsize68 = 2130969226;
    public static final int tbfontsize70 = 2130969227;
    /**
     * This value, 2130969228, is one above tbfontsize70 and marks the end of the unbroken sequence
     * that began at 2130968576.
     */
    public static final int ugc_capture_button_pressed_alpha = 2130969228;
    /**
     * Its value, 2130969231, is three above the previous field rather than one. 2130969229 and
     * 2130969230 belong to no name in this class, so the table is contiguous only up to
     * 2130969228.
     */
    public static final int ugc_capture_text_margin_top = 2130969231;

    static {
        // This initializer runs once, when the class is initialized, and assigns the thirteen
        // blank finals declared above. Java requires each blank static final to be assigned
        // exactly once on every path through static initialization, so deleting a line or
        // assigning a field twice is a compile error. A read of any of these fields from another
        // class triggers this block first, so such readers get the assigned value and not the
        // default 0.
        ds10 = 2130968582;
        ds12 = 2130968596;
        ds128 = 2130968601;
        ds16 = 2130968622;
        ds2 = 2130968645;
        ds28 = 2130968684;
        ds30 = 2130968692;
        ds32 = 2130968700;
        ds38 = 2130968725;
        // ds4 and ds40 are assigned consecutive values here, matching their declaration order,
        // because text order puts ds4 immediately before ds40.
        ds4 = 2130968732;
        ds40 = 2130968733;
        ds66 = 2130968802;
        ds88 = 2130968836;
    }
}
