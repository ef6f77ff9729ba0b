/*
 * Declares the integer ids of an Android app's resources as named constants, so other code can
 * refer to them without the platform's own generated R class. The constants are grouped by
 * resource kind into static nested holder classes: animations, arrays, colors, dimensions,
 * drawables, view ids, layouts, menus, mipmaps, strings, styles and themes. One more holder pairs
 * a one-element attribute array with the index used to read it back. Nothing here keeps mutable
 * state or needs calls in any order. Every value is fixed when the code is compiled, except the
 * attribute array, which is built when its holder class is first initialized.
 */
package info.selmevia.android.TrafficIndicator;

/**
 * This class provides the available resource ids of application.
 */
public final class ResourceIds {
    /**
     * The private constructor means no ResourceIds object can be made, so the outer class is only
     * a namespace. The nested holders are static, so code reaches a constant as
     * ResourceIds.AnimRes.anim_7f010021 with no outer instance. The class is final, so no subclass
     * can add members under this name.
     */
    private ResourceIds() {
    }

    /**
     * <p> Resource ids of anims.</p>
     */
    public static final class AnimRes {
        /**
         * Each holder below uses the same pattern: a final class with a private constructor. Java
         * therefore never adds its default public constructor, and no instance or subclass of a
         * holder can exist. Grouping by kind keeps ids of one type apart. Passing an id to an API
         * that expects another kind, such as a color id where a string is read, fails at run time
         * and is not caught when compiling.
         */
        private AnimRes() {
        }

        /**
         * An Android resource id packs three fields into one int: the top byte is the package, the
         * next byte is the type and the low 16 bits are the entry. For this value, 0x7f000000 is
         * 2130706432, plus 0x010000 (65536) gives 2130771968, plus 0x21 (33) gives 2130772001. In
         * hex that is 0x7f010021, the same digits that appear in the field name. A static final
         * int set from a literal is a compile-time constant, so javac copies the number into every
         * class that reads it, and any change here needs those classes recompiled.
         */
        public static final int anim_7f010021 = 2130772001;
    }

    /**
     * <p> Resource ids of arrays.</p>
     */
    public static final class ArrayRes {
        /**
         * Every array id in this holder carries type byte 0x03, so the values sit in one block
         * 196608 (3 × 65536) above the package base 2130706432. An id of this kind is what
         * Resources.getStringArray, getIntArray or obtainTypedArray take. Which of these fits
         * depends on the element type in the resource, which an id number does not show.
         */
        private ArrayRes() {
        }

        /**
         * Worked check: 2130706432 + 196608 + 1 = 2130903041, which is 0x7f030001. The eight
         * entries here run without a break from 0x0001 to 0x0008, so neighbouring constants differ
         * by exactly 1.
         */
        public static final int array_7f030001 = 2130903041;
        public static final int array_7f030002 = 2130903042;
        public static final int array_7f030003 = 2130903043;
        public static final int array_7f030004 = 2130903044;
        public static final int array_7f030005 = 2130903045;
        public static final int array_7f030006 = 2130903046;
        public static final int array_7f030007 = 2130903047;
        /**
         * Last of the run: 2130903040 + 8 = 2130903048, or 0x7f030008. If the packed resource
         * table gives arrays a different type byte or other entry numbers, these constants point
         * at another resource or at none. Resources then throws Resources.NotFoundException on
         * lookup.
         */
        public static final int array_7f030008 = 2130903048;
    }

    /**
     * <p> Resource ids of colors.</p>
     */
    public static final class ColorRes {
        /**
         * Color ids here use type byte 0x06, so each value is 2130706432 + 393216 + entry, where
         * the entry is the low 16 bits. These ids are read with a color lookup such as
         * Resources.getColor or ContextCompat.getColor, which returns a packed ARGB int and not
         * the id itself. Mixing the two ints up draws with a meaningless color and raises no
         * error.
         */
        private ColorRes() {
        }

        /**
         * Worked check: 2130706432 + 393216 = 2131099648, and adding entry 0xe9 (233) gives
         * 2131099881, which is 0x7f0600e9. All values in this holder lie between 0x7f060000 and
         * 0x7f06ffff, because the entry only takes the low half.
         */
        public static final int color_7f0600e9 = 2131099881;
        public static final int color_7f0600ea = 2131099882;
        public static final int color_7f0600f9 = 2131099897;
        public static final int color_7f0600fa = 2131099898;
        /**
         * Entry 0x105 is 261, and 2131099648 + 261 = 2131099909. An entry above 0xff still stays
         * inside the 16-bit entry field and never reaches the type byte, which happens only past
         * 0xffff.
         */
        public static final int color_7f060105 = 2131099909;
        /**
         * Declaration order does not follow the numbers: after 0x0105 the list drops back to
         * 0x0018 (2131099672). Each field stands alone and callers look a resource up by value, so
         * fields can be reordered or sorted without changing behaviour.
         */
        public static final int color_7f060018 = 2131099672;
        public static final int color_7f06001b = 2131099675;
        public static final int color_7f06001c = 2131099676;
        public static final int color_7f06001f = 2131099679;
        public static final int color_7f060039 = 2131099705;
        public static final int color_7f06003a = 2131099706;
        public static final int color_7f06003b = 2131099707;
        public static final int color_7f06003c = 2131099708;
        public static final int color_7f06003d = 2131099709;
        public static final int color_7f06003e = 2131099710;
        public static final int color_7f06003f = 2131099711;
        public static final int color_7f06004c = 2131099724;
        public static final int color_7f06005f = 2131099743;
        public static final int color_7f060060 = 2131099744;
        public static final int color_7f060061 = 2131099745;
        public static final int color_7f06008c = 2131099788;
        public static final int color_7f06008d = 2131099789;
        public static final int color_7f06008e = 2131099790;
        public static final int color_7f060091 = 2131099793;
        public static final int color_7f060094 = 2131099796;
        public static final int color_7f060095 = 2131099797;
        public static final int color_7f060096 = 2131099798;
        public static final int color_7f060099 = 2131099801;
        public static final int color_7f0600af = 2131099823;
        public static final int color_7f0600e7 = 2131099879;
        /**
         * Highest of the low run: 2131099648 + 0xe8 (232) = 2131099880. Placed next to
         * color_7f0600e9 at the top of the holder, this shows that 0xe7 to 0xe9 form one
         * consecutive block even though it is split across the declaration list.
         */
        public static final int color_7f0600e8 = 2131099880;
    }

    /**
     * <p> Resource ids of dimensions.</p>
     */
    public static final class DimenRes {
        /**
         * Dimension ids carry type byte 0x07, giving a base of 2130706432 + 458752 = 2131165184. A
         * dimension value is read through Resources.getDimension, getDimensionPixelSize or
         * getDimensionPixelOffset. These convert the stored unit into pixels for the current
         * screen density, so the same id can yield different pixel counts on different devices.
         */
        private DimenRes() {
        }

        /**
         * Worked check: 2131165184 + 0xbb (187) = 2131165371, which is 0x7f0700bb. The next three
         * fields, with entries 0xbf, 0xc0 and 0xc6, add 191, 192 and 198 to the same base.
         */
        public static final int dimen_7f0700bb = 2131165371;
        public static final int dimen_7f0700bf = 2131165375;
        public static final int dimen_7f0700c0 = 2131165376;
        public static final int dimen_7f0700c6 = 2131165382;
        public static final int dimen_7f0700c7 = 2131165383;
        /**
         * Entry 0x168 is 360, so 2131165184 + 360 = 2131165544. The run 0x168 to 0x16d is
         * consecutive, and values step by 1 from 2131165544 to 2131165549.
         */
        public static final int dimen_7f070168 = 2131165544;
        public static final int dimen_7f070169 = 2131165545;
        public static final int dimen_7f07016a = 2131165546;
        public static final int dimen_7f07016b = 2131165547;
        public static final int dimen_7f07016c = 2131165548;
        public static final int dimen_7f07016d = 2131165549;
        public static final int dimen_7f070174 = 2131165556;
        public static final int dimen_7f07017d = 2131165565;
        public static final int dimen_7f07017e = 2131165566;
        /**
         * The list falls back here from entry 0x17e (2131165566) to 0x4f (2131165263). This
         * changes nothing at run time, because lookups use the number and not its position in the
         * class.
         */
        public static final int dimen_7f07004f = 2131165263;
        public static final int dimen_7f070050 = 2131165264;
        public static final int dimen_7f070051 = 2131165265;
        public static final int dimen_7f070052 = 2131165266;
        public static final int dimen_7f070053 = 2131165267;
        public static final int dimen_7f070054 = 2131165268;
        public static final int dimen_7f070055 = 2131165269;
        public static final int dimen_7f07005f = 2131165279;
        public static final int dimen_7f070060 = 2131165280;
        public static final int dimen_7f070061 = 2131165281;
        public static final int dimen_7f070062 = 2131165282;
        public static final int dimen_7f070063 = 2131165283;
        public static final int dimen_7f070066 = 2131165286;
        public static final int dimen_7f070067 = 2131165287;
        public static final int dimen_7f070068 = 2131165288;
        public static final int dimen_7f070073 = 2131165299;
        public static final int dimen_7f070074 = 2131165300;
        public static final int dimen_7f070075 = 2131165301;
        public static final int dimen_7f070076 = 2131165302;
        public static final int dimen_7f070077 = 2131165303;
        public static final int dimen_7f070078 = 2131165304;
        public static final int dimen_7f070079 = 2131165305;
        public static final int dimen_7f0700ac = 2131165356;
        public static final int dimen_7f0700b1 = 2131165361;
        public static final int dimen_7f0700b9 = 2131165369;
        /**
         * Last field: 2131165184 + 0xba (186) = 2131165370. It is adjacent to dimen_7f0700bb at
         * the top of the holder (2131165371), so the two belong to one consecutive block that is
         * declared in two places.
         */
        public static final int dimen_7f0700ba = 2131165370;
    }

    /**
     * <p> Resource ids of drawables.</p>
     */
    public static final class DrawableRes {
        /**
         * Drawable ids use type byte 0x08, based at 2130706432 + 524288 = 2131230720. They are the
         * kind passed to ContextCompat.getDrawable, Resources.getDrawable or
         * ImageView.setImageResource. Whether a given id points at a bitmap, a vector or an XML
         * state list is set by the packed resource and cannot be told from the number.
         */
        private DrawableRes() {
        }

        /**
         * Worked check: 2131230720 + 0xbe (190) = 2131230910, which is 0x7f0800be.
         */
        public static final int drawable_7f0800be = 2131230910;
        /**
         * The declarations alternate between two ranges, one near 0x0be and one near 0x135. Here
         * 0x135 is 309 and 2131230720 + 309 = 2131231029, which lies 119 above the previous field
         * because 309 − 190 = 119. The alternating order has no effect on any value.
         */
        public static final int drawable_7f080135 = 2131231029;
        public static final int drawable_7f0800bf = 2131230911;
        public static final int drawable_7f080136 = 2131231030;
        public static final int drawable_7f0800c0 = 2131230912;
        public static final int drawable_7f080137 = 2131231031;
        public static final int drawable_7f0800c1 = 2131230913;
        public static final int drawable_7f080139 = 2131231033;
        public static final int drawable_7f0800c2 = 2131230914;
        public static final int drawable_7f08013a = 2131231034;
        public static final int drawable_7f0800c3 = 2131230915;
        /**
         * Entry 0xdd is 221, so 2131230720 + 221 = 2131230941. From here the fields run through
         * 0xde to 0xed with only small steps, apart from a jump from 0xde to 0xe1 (2131230942 to
         * 2131230945).
         */
        public static final int drawable_7f0800dd = 2131230941;
        public static final int drawable_7f0800de = 2131230942;
        public static final int drawable_7f0800e1 = 2131230945;
        public static final int drawable_7f0800e2 = 2131230946;
        public static final int drawable_7f0800e3 = 2131230947;
        public static final int drawable_7f0800e4 = 2131230948;
        public static final int drawable_7f0800e5 = 2131230949;
        public static final int drawable_7f0800e6 = 2131230950;
        public static final int drawable_7f0800e7 = 2131230951;
        public static final int drawable_7f0800e8 = 2131230952;
        public static final int drawable_7f0800e9 = 2131230953;
        public static final int drawable_7f0800ea = 2131230954;
        public static final int drawable_7f0800eb = 2131230955;
        public static final int drawable_7f0800ec = 2131230956;
        public static final int drawable_7f0800ed = 2131230957;
        public static final int drawable_7f0800f6 = 2131230966;
        public static final int drawable_7f0800fa = 2131230970;
        public static final int drawable_7f0800fd = 2131230973;
        public static final int drawable_7f0800fe = 2131230974;
        public static final int drawable_7f0800ff = 2131230975;
        /**
         * The alternating pattern starts again with entry 0x66 (102): 2131230720 + 102 =
         * 2131230822. The partner line below, 0x100 (256), gives 2131230976.
         */
        public static final int drawable_7f080066 = 2131230822;
        public static final int drawable_7f080100 = 2131230976;
        public static final int drawable_7f080067 = 2131230823;
        public static final int drawable_7f080101 = 2131230977;
        public static final int drawable_7f080068 = 2131230824;
        public static final int drawable_7f080102 = 2131230978;
        public static final int drawable_7f080069 = 2131230825;
        public static final int drawable_7f080103 = 2131230979;
        public static final int drawable_7f08006a = 2131230826;
        public static final int drawable_7f080104 = 2131230980;
        public static final int drawable_7f08006b = 2131230827;
        public static final int drawable_7f080105 = 2131230981;
        public static final int drawable_7f08006c = 2131230828;
        public static final int drawable_7f080106 = 2131230982;
        public static final int drawable_7f08006f = 2131230831;
        public static final int drawable_7f08010b = 2131230987;
        public static final int drawable_7f0800a4 = 2131230884;
        public static final int drawable_7f08010c = 2131230988;
        public static final int drawable_7f0800ad = 2131230893;
        public static final int drawable_7f08010d = 2131230989;
        public static final int drawable_7f0800ae = 2131230894;
        public static final int drawable_7f08010e = 2131230990;
        public static final int drawable_7f0800af = 2131230895;
        public static final int drawable_7f08010f = 2131230991;
        public static final int drawable_7f0800b0 = 2131230896;
        public static final int drawable_7f080110 = 2131230992;
        public static final int drawable_7f0800b1 = 2131230897;
        public static final int drawable_7f080111 = 2131230993;
        public static final int drawable_7f0800b2 = 2131230898;
        public static final int drawable_7f080112 = 2131230994;
        public static final int drawable_7f0800b3 = 2131230899;
        public static final int drawable_7f080113 = 2131230995;
        public static final int drawable_7f0800b4 = 2131230900;
        public static final int drawable_7f080114 = 2131230996;
        public static final int drawable_7f0800b5 = 2131230901;
        public static final int drawable_7f080115 = 2131230997;
        public static final int drawable_7f0800b6 = 2131230902;
        public static final int drawable_7f080116 = 2131230998;
        public static final int drawable_7f0800b7 = 2131230903;
        public static final int drawable_7f080117 = 2131230999;
        public static final int drawable_7f0800b8 = 2131230904;
        public static final int drawable_7f080118 = 2131231000;
        public static final int drawable_7f0800b9 = 2131230905;
        public static final int drawable_7f080119 = 2131231001;
        public static final int drawable_7f0800ba = 2131230906;
        public static final int drawable_7f08011a = 2131231002;
        public static final int drawable_7f0800bb = 2131230907;
        public static final int drawable_7f080132 = 2131231026;
        public static final int drawable_7f0800bc = 2131230908;
        public static final int drawable_7f080133 = 2131231027;
        public static final int drawable_7f0800bd = 2131230909;
        /**
         * Last field: 0x134 is 308, so 2131230720 + 308 = 2131231028. It is one below
         * drawable_7f080135 near the top (2131231029), again showing that consecutive entries may
         * be declared far apart.
         */
        public static final int drawable_7f080134 = 2131231028;
    }

    /**
     * <p> Resource ids of ids.</p>
     */
    public static final class IdRes {
        /**
         * View id constants use type byte 0x09, based at 2130706432 + 589824 = 2131296256. An int
         * of this kind is what View.findViewById and Activity.findViewById take, and what
         * android:id sets on a view in a layout. A lookup returns null when the current view tree
         * holds no view with that id, so an id alone does not guarantee the view exists.
         */
        private IdRes() {
        }

        /**
         * Worked check: 2131296256 + 0x84 (132) = 2131296388, which is 0x7f090084. The next four
         * fields take entries 0x10b, 0x195, 0x20c and 0x240, so the list cycles through five
         * separate ranges before returning to 0x85.
         */
        public static final int id_7f090084 = 2131296388;
        public static final int id_7f09010b = 2131296523;
        public static final int id_7f090195 = 2131296661;
        public static final int id_7f09020c = 2131296780;
        public static final int id_7f090240 = 2131296832;
        /**
         * Second pass of the cycle: entry 0x85 (133) gives 2131296389, exactly one above
         * id_7f090084. Each group of five lines advances every range by one entry, or by a few
         * where entries are skipped.
         */
        public static final int id_7f090085 = 2131296389;
        public static final int id_7f09010c = 2131296524;
        public static final int id_7f090196 = 2131296662;
        public static final int id_7f09020d = 2131296781;
        public static final int id_7f090241 = 2131296833;
        public static final int id_7f090086 = 2131296390;
        public static final int id_7f09010d = 2131296525;
        public static final int id_7f090197 = 2131296663;
        public static final int id_7f09020e = 2131296782;
        public static final int id_7f090242 = 2131296834;
        public static final int id_7f090087 = 2131296391;
        public static final int id_7f09010e = 2131296526;
        public static final int id_7f090198 = 2131296664;
        public static final int id_7f09020f = 2131296783;
        public static final int id_7f090243 = 2131296835;
        public static final int id_7f090088 = 2131296392;
        public static final int id_7f09010f = 2131296527;
        public static final int id_7f090199 = 2131296665;
        public static final int id_7f090210 = 2131296784;
        public static final int id_7f090244 = 2131296836;
        public static final int id_7f090089 = 2131296393;
        public static final int id_7f090110 = 2131296528;
        public static final int id_7f09019a = 2131296666;
        public static final int id_7f090211 = 2131296785;
        public static final int id_7f090245 = 2131296837;
        /**
         * The first range skips from 0x89 to 0x8d here (2131296393 to 2131296397). Entry numbers
         * need not be consecutive, so no value in a holder can be computed from a neighbour. Each
         * must be read from its own field.
         */
        public static final int id_7f09008d = 2131296397;
        public static final int id_7f090111 = 2131296529;
        public static final int id_7f0901a0 = 2131296672;
        public static final int id_7f090212 = 2131296786;
        public static final int id_7f090246 = 2131296838;
        public static final int id_7f09008e = 2131296398;
        public static final int id_7f090112 = 2131296530;
        public static final int id_7f0901a4 = 2131296676;
        public static final int id_7f090213 = 2131296787;
        public static final int id_7f090247 = 2131296839;
        public static final int id_7f09008f = 2131296399;
        public static final int id_7f090113 = 2131296531;
        public static final int id_7f0901ad = 2131296685;
        public static final int id_7f090214 = 2131296788;
        public static final int id_7f09024a = 2131296842;
        public static final int id_7f090090 = 2131296400;
        public static final int id_7f090117 = 2131296535;
        public static final int id_7f0901ae = 2131296686;
        public static final int id_7f090215 = 2131296789;
        public static final int id_7f09024d = 2131296845;
        public static final int id_7f090091 = 2131296401;
        public static final int id_7f090118 = 2131296536;
        public static final int id_7f0901af = 2131296687;
        public static final int id_7f090216 = 2131296790;
        public static final int id_7f09024e = 2131296846;
        public static final int id_7f090092 = 2131296402;
        public static final int id_7f090119 = 2131296537;
        public static final int id_7f0901b0 = 2131296688;
        public static final int id_7f090217 = 2131296791;
        public static final int id_7f090256 = 2131296854;
        public static final int id_7f090093 = 2131296403;
        public static final int id_7f09011a = 2131296538;
        public static final int id_7f0901b1 = 2131296689;
        public static final int id_7f090218 = 2131296792;
        public static final int id_7f090257 = 2131296855;
        public static final int id_7f090094 = 2131296404;
        public static final int id_7f09011b = 2131296539;
        public static final int id_7f0901b2 = 2131296690;
        public static final int id_7f090219 = 2131296793;
        public static final int id_7f090095 = 2131296405;
        public static final int id_7f09011c = 2131296540;
        public static final int id_7f0901b4 = 2131296692;
        public static final int id_7f09021a = 2131296794;
        public static final int id_7f090096 = 2131296406;
        public static final int id_7f09011d = 2131296541;
        public static final int id_7f0901ba = 2131296698;
        public static final int id_7f09021b = 2131296795;
        public static final int id_7f090097 = 2131296407;
        public static final int id_7f09011e = 2131296542;
        public static final int id_7f0901c0 = 2131296704;
        public static final int id_7f09021c = 2131296796;
        public static final int id_7f090098 = 2131296408;
        public static final int id_7f09011f = 2131296543;
        public static final int id_7f0901c1 = 2131296705;
        public static final int id_7f09021d = 2131296797;
        public static final int id_7f090099 = 2131296409;
        public static final int id_7f090120 = 2131296544;
        public static final int id_7f0901c2 = 2131296706;
        public static final int id_7f09021e = 2131296798;
        public static final int id_7f09009a = 2131296410;
        public static final int id_7f090121 = 2131296545;
        public static final int id_7f0901d5 = 2131296725;
        public static final int id_7f09021f = 2131296799;
        public static final int id_7f09009b = 2131296411;
        public static final int id_7f090122 = 2131296546;
        public static final int id_7f0901e4 = 2131296740;
        public static final int id_7f090220 = 2131296800;
        public static final int id_7f09009c = 2131296412;
        public static final int id_7f090123 = 2131296547;
        public static final int id_7f0901e5 = 2131296741;
        public static final int id_7f090221 = 2131296801;
        public static final int id_7f09009d = 2131296413;
        public static final int id_7f090124 = 2131296548;
        public static final int id_7f0901e6 = 2131296742;
        public static final int id_7f090222 = 2131296802;
        public static final int id_7f0900a1 = 2131296417;
        public static final int id_7f090125 = 2131296549;
        public static final int id_7f0901e7 = 2131296743;
        public static final int id_7f090223 = 2131296803;
        public static final int id_7f0900a2 = 2131296418;
        public static final int id_7f090126 = 2131296550;
        public static final int id_7f0901e8 = 2131296744;
        public static final int id_7f090224 = 2131296804;
        public static final int id_7f0900ac = 2131296428;
        public static final int id_7f090127 = 2131296551;
        public static final int id_7f0901e9 = 2131296745;
        public static final int id_7f090225 = 2131296805;
        /**
         * Entry 0x2c is 44, so 2131296256 + 44 = 2131296300. It sits among much larger entries
         * because a sixth range joins the cycle from this point on.
         */
        public static final int id_7f09002c = 2131296300;
        public static final int id_7f0900ae = 2131296430;
        public static final int id_7f090128 = 2131296552;
        public static final int id_7f0901ea = 2131296746;
        public static final int id_7f090226 = 2131296806;
        public static final int id_7f090036 = 2131296310;
        public static final int id_7f0900b4 = 2131296436;
        public static final int id_7f090129 = 2131296553;
        public static final int id_7f0901eb = 2131296747;
        public static final int id_7f090227 = 2131296807;
        public static final int id_7f090042 = 2131296322;
        public static final int id_7f0900c3 = 2131296451;
        public static final int id_7f09012a = 2131296554;
        public static final int id_7f0901ec = 2131296748;
        public static final int id_7f090228 = 2131296808;
        public static final int id_7f09004d = 2131296333;
        public static final int id_7f0900c4 = 2131296452;
        public static final int id_7f09012b = 2131296555;
        public static final int id_7f0901ed = 2131296749;
        public static final int id_7f090229 = 2131296809;
        public static final int id_7f09004e = 2131296334;
        public static final int id_7f0900c9 = 2131296457;
        public static final int id_7f09012c = 2131296556;
        public static final int id_7f0901ee = 2131296750;
        public static final int id_7f09022a = 2131296810;
        public static final int id_7f09004f = 2131296335;
        public static final int id_7f0900d1 = 2131296465;
        public static final int id_7f09012d = 2131296557;
        public static final int id_7f0901ef = 2131296751;
        public static final int id_7f09022b = 2131296811;
        public static final int id_7f090064 = 2131296356;
        public static final int id_7f0900da = 2131296474;
        public static final int id_7f09012f = 2131296559;
        public static final int id_7f0901f0 = 2131296752;
        public static final int id_7f09022c = 2131296812;
        public static final int id_7f090071 = 2131296369;
        public static final int id_7f0900e3 = 2131296483;
        public static final int id_7f090131 = 2131296561;
        public static final int id_7f0901f1 = 2131296753;
        public static final int id_7f09022d = 2131296813;
        public static final int id_7f090072 = 2131296370;
        public static final int id_7f0900e8 = 2131296488;
        public static final int id_7f09015a = 2131296602;
        public static final int id_7f0901f2 = 2131296754;
        public static final int id_7f09022e = 2131296814;
        public static final int id_7f090073 = 2131296371;
        public static final int id_7f0900ec = 2131296492;
        public static final int id_7f090161 = 2131296609;
        public static final int id_7f0901fb = 2131296763;
        public static final int id_7f09022f = 2131296815;
        public static final int id_7f090074 = 2131296372;
        public static final int id_7f0900f1 = 2131296497;
        public static final int id_7f090162 = 2131296610;
        public static final int id_7f0901fc = 2131296764;
        public static final int id_7f090230 = 2131296816;
        public static final int id_7f090075 = 2131296373;
        public static final int id_7f0900f2 = 2131296498;
        public static final int id_7f090163 = 2131296611;
        public static final int id_7f0901fd = 2131296765;
        public static final int id_7f090231 = 2131296817;
        public static final int id_7f090076 = 2131296374;
        public static final int id_7f0900f3 = 2131296499;
        public static final int id_7f090169 = 2131296617;
        public static final int id_7f0901fe = 2131296766;
        public static final int id_7f090232 = 2131296818;
        public static final int id_7f090077 = 2131296375;
        public static final int id_7f0900f4 = 2131296500;
        public static final int id_7f09016a = 2131296618;
        public static final int id_7f0901ff = 2131296767;
        public static final int id_7f090233 = 2131296819;
        public static final int id_7f090078 = 2131296376;
        public static final int id_7f0900f5 = 2131296501;
        public static final int id_7f09016c = 2131296620;
        public static final int id_7f090200 = 2131296768;
        public static final int id_7f090234 = 2131296820;
        public static final int id_7f090079 = 2131296377;
        public static final int id_7f0900f9 = 2131296505;
        public static final int id_7f09016d = 2131296621;
        public static final int id_7f090201 = 2131296769;
        public static final int id_7f090235 = 2131296821;
        public static final int id_7f09007a = 2131296378;
        public static final int id_7f0900fa = 2131296506;
        public static final int id_7f090170 = 2131296624;
        public static final int id_7f090202 = 2131296770;
        public static final int id_7f090236 = 2131296822;
        public static final int id_7f09007b = 2131296379;
        public static final int id_7f0900fb = 2131296507;
        public static final int id_7f090171 = 2131296625;
        public static final int id_7f090203 = 2131296771;
        public static final int id_7f090237 = 2131296823;
        public static final int id_7f09007c = 2131296380;
        public static final int id_7f0900fc = 2131296508;
        public static final int id_7f090172 = 2131296626;
        public static final int id_7f090204 = 2131296772;
        public static final int id_7f090238 = 2131296824;
        public static final int id_7f09007d = 2131296381;
        public static final int id_7f0900fd = 2131296509;
        public static final int id_7f090173 = 2131296627;
        public static final int id_7f090205 = 2131296773;
        public static final int id_7f090239 = 2131296825;
        public static final int id_7f09007e = 2131296382;
        public static final int id_7f0900fe = 2131296510;
        public static final int id_7f090175 = 2131296629;
        public static final int id_7f090206 = 2131296774;
        public static final int id_7f09023a = 2131296826;
        public static final int id_7f09007f = 2131296383;
        public static final int id_7f0900ff = 2131296511;
        public static final int id_7f090176 = 2131296630;
        public static final int id_7f090207 = 2131296775;
        public static final int id_7f09023b = 2131296827;
        public static final int id_7f090080 = 2131296384;
        public static final int id_7f090101 = 2131296513;
        public static final int id_7f09017b = 2131296635;
        public static final int id_7f090208 = 2131296776;
        public static final int id_7f09023c = 2131296828;
        public static final int id_7f090081 = 2131296385;
        public static final int id_7f090108 = 2131296520;
        public static final int id_7f090183 = 2131296643;
        public static final int id_7f090209 = 2131296777;
        public static final int id_7f09023d = 2131296829;
        public static final int id_7f090082 = 2131296386;
        public static final int id_7f090109 = 2131296521;
        public static final int id_7f090193 = 2131296659;
        public static final int id_7f09020a = 2131296778;
        public static final int id_7f09023e = 2131296830;
        public static final int id_7f090083 = 2131296387;
        public static final int id_7f09010a = 2131296522;
        public static final int id_7f090194 = 2131296660;
        public static final int id_7f09020b = 2131296779;
        /**
         * Last field: 0x23f is 575, and 2131296256 + 575 = 2131296831. The entry field holds up to
         * 0xffff, so the ids in this holder stay inside type 0x09 however high the entries go.
         */
        public static final int id_7f09023f = 2131296831;
    }

    /**
     * <p> Resource ids of layouts.</p>
     */
    public static final class LayoutRes {
        /**
         * Layout ids use type byte 0x0c, based at 2130706432 + 786432 = 2131492864. They are what
         * LayoutInflater.inflate and Activity.setContentView take. Inflating a layout builds its
         * view tree, and view ids like those in IdRes become findable only after that.
         */
        private LayoutRes() {
        }

        /**
         * Worked check: 2131492864 + 0x4c (76) = 2131492940, which is 0x7f0c004c. The entries 0x4c
         * and 0x4d are consecutive, and then the list skips to 0x50 (2131492944).
         */
        public static final int layout_7f0c004c = 2131492940;
        public static final int layout_7f0c004d = 2131492941;
        public static final int layout_7f0c0050 = 2131492944;
        public static final int layout_7f0c0051 = 2131492945;
        public static final int layout_7f0c0052 = 2131492946;
        public static final int layout_7f0c0053 = 2131492947;
        public static final int layout_7f0c0054 = 2131492948;
        public static final int layout_7f0c0055 = 2131492949;
        public static final int layout_7f0c0056 = 2131492950;
        public static final int layout_7f0c0057 = 2131492951;
        public static final int layout_7f0c0058 = 2131492952;
        public static final int layout_7f0c0059 = 2131492953;
        public static final int layout_7f0c005a = 2131492954;
        public static final int layout_7f0c005b = 2131492955;
        /**
         * Entry 0x89 is 137, so 2131492864 + 137 = 2131493001. The run to 0x8c then steps by 1 to
         * 2131493004.
         */
        public static final int layout_7f0c0089 = 2131493001;
        public static final int layout_7f0c008a = 2131493002;
        public static final int layout_7f0c008b = 2131493003;
        public static final int layout_7f0c008c = 2131493004;
        public static final int layout_7f0c009c = 2131493020;
        public static final int layout_7f0c009d = 2131493021;
        public static final int layout_7f0c009e = 2131493022;
        public static final int layout_7f0c009f = 2131493023;
        public static final int layout_7f0c00a0 = 2131493024;
        public static final int layout_7f0c00a4 = 2131493028;
        public static final int layout_7f0c00a5 = 2131493029;
        /**
         * Declaration order drops from entry 0xa5 (2131493029) back to 0x1c (28): 2131492864 + 28
         * = 2131492892. Order within the class is free, because each field is read on its own.
         */
        public static final int layout_7f0c001c = 2131492892;
        public static final int layout_7f0c001d = 2131492893;
        public static final int layout_7f0c001e = 2131492894;
        public static final int layout_7f0c001f = 2131492895;
        public static final int layout_7f0c0020 = 2131492896;
        public static final int layout_7f0c0021 = 2131492897;
        public static final int layout_7f0c0022 = 2131492898;
        public static final int layout_7f0c0023 = 2131492899;
        public static final int layout_7f0c0024 = 2131492900;
        public static final int layout_7f0c0025 = 2131492901;
        public static final int layout_7f0c0029 = 2131492905;
        public static final int layout_7f0c002a = 2131492906;
        public static final int layout_7f0c002b = 2131492907;
        public static final int layout_7f0c002e = 2131492910;
        public static final int layout_7f0c0030 = 2131492912;
        public static final int layout_7f0c0031 = 2131492913;
        public static final int layout_7f0c0033 = 2131492915;
        public static final int layout_7f0c0034 = 2131492916;
        public static final int layout_7f0c0035 = 2131492917;
        public static final int layout_7f0c0036 = 2131492918;
        public static final int layout_7f0c0046 = 2131492934;
        public static final int layout_7f0c0047 = 2131492935;
        public static final int layout_7f0c0048 = 2131492936;
        public static final int layout_7f0c0049 = 2131492937;
        public static final int layout_7f0c004a = 2131492938;
        /**
         * Last field: 0x4b is 75, giving 2131492939. It sits just below layout_7f0c004c at the top
         * of the holder (2131492940), so 0x46 to 0x4d form one block split between the end and the
         * start of the list.
         */
        public static final int layout_7f0c004b = 2131492939;
    }

    /**
     * <p> Resource ids of menus.</p>
     */
    public static final class MenuRes {
        /**
         * Menu ids use type byte 0x0d, based at 2130706432 + 851968 = 2131558400. They are the
         * kind passed to MenuInflater.inflate, often from onCreateOptionsMenu. Item ids inside a
         * menu are view-style ids of the IdRes kind, not menu ids.
         */
        private MenuRes() {
        }

        /**
         * Worked check: 2131558400 + 1 = 2131558401, which is 0x7f0d0001.
         */
        public static final int menu_7f0d0001 = 2131558401;
        public static final int menu_7f0d0002 = 2131558402;
        public static final int menu_7f0d0003 = 2131558403;
        /**
         * The values run 1, 2, 3 and then 5, so entry 0x0004 does not appear in this holder. Each
         * id must be taken from its own field and never worked out by adding to another.
         */
        public static final int menu_7f0d0005 = 2131558405;
        public static final int menu_7f0d0006 = 2131558406;
    }

    /**
     * <p> Resource ids of mipmaps.</p>
     */
    public static final class MipmapRes {
        /**
         * Mipmap ids use type byte 0x0e, based at 2130706432 + 917504 = 2131623936. These are
         * drawables kept in mipmap folders, and they are read through the same drawable APIs as
         * DrawableRes ids.
         */
        private MipmapRes() {
        }

        /**
         * The entry part here is 0, so the whole id equals the base 2131623936, which is
         * 0x7f0e0000. An entry of zero is valid, because the full int stays nonzero. Android APIs
         * treat an id of 0 as meaning no resource, and none of the values in this document is 0.
         */
        public static final int mipmap_7f0e0000 = 2131623936;
        public static final int mipmap_7f0e0001 = 2131623937;
        public static final int mipmap_7f0e0002 = 2131623938;
        public static final int mipmap_7f0e0003 = 2131623939;
        /**
         * Last of a consecutive run: 2131623936 + 4 = 2131623940. The five mipmap entries here are
         * 0 to 4 without a break.
         */
        public static final int mipmap_7f0e0004 = 2131623940;
    }

    /**
     * <p> Resource ids of strings.</p>
     */
    public static final class StringRes {
        /**
         * String ids use type byte 0x11 (17), based at 2130706432 + 17 × 65536 = 2130706432 +
         * 1114112 = 2131820544. They are read with Context.getString or Resources.getString, or
         * set directly with TextView.setText. The text returned depends on the device locale, so
         * one id can give different strings at run time.
         */
        private StringRes() {
        }

        /**
         * Worked check: 2131820544 + 0x36 (54) = 2131820598, which is 0x7f110036. The next seven
         * fields jump across separate ranges (0x9b, 0xdb, 0x143 and so on), and later lines go
         * back to add one to each range in turn.
         */
        public static final int string_7f110036 = 2131820598;
        public static final int string_7f11009b = 2131820699;
        public static final int string_7f1100db = 2131820763;
        public static final int string_7f110143 = 2131820867;
        public static final int string_7f11019d = 2131820957;
        public static final int string_7f1101e1 = 2131821025;
        public static final int string_7f110221 = 2131821089;
        public static final int string_7f11025a = 2131821146;
        /**
         * Second pass of the cycle: entry 0x37 (55) gives 2131820599, one above string_7f110036
         * eight lines earlier.
         */
        public static final int string_7f110037 = 2131820599;
        public static final int string_7f11009d = 2131820701;
        public static final int string_7f1100e2 = 2131820770;
        public static final int string_7f110144 = 2131820868;
        public static final int string_7f11019e = 2131820958;
        public static final int string_7f1101e2 = 2131821026;
        public static final int string_7f110223 = 2131821091;
        public static final int string_7f11025b = 2131821147;
        public static final int string_7f110038 = 2131820600;
        public static final int string_7f11009f = 2131820703;
        public static final int string_7f1100ed = 2131820781;
        public static final int string_7f110145 = 2131820869;
        public static final int string_7f11019f = 2131820959;
        public static final int string_7f1101e3 = 2131821027;
        public static final int string_7f110224 = 2131821092;
        public static final int string_7f11025c = 2131821148;
        public static final int string_7f110046 = 2131820614;
        public static final int string_7f1100a0 = 2131820704;
        public static final int string_7f110108 = 2131820808;
        public static final int string_7f110146 = 2131820870;
        public static final int string_7f1101a0 = 2131820960;
        public static final int string_7f1101e4 = 2131821028;
        public static final int string_7f110225 = 2131821093;
        public static final int string_7f11025d = 2131821149;
        public static final int string_7f110047 = 2131820615;
        public static final int string_7f1100a1 = 2131820705;
        public static final int string_7f110109 = 2131820809;
        public static final int string_7f110147 = 2131820871;
        public static final int string_7f1101a2 = 2131820962;
        public static final int string_7f1101e5 = 2131821029;
        public static final int string_7f110226 = 2131821094;
        public static final int string_7f11025e = 2131821150;
        public static final int string_7f110048 = 2131820616;
        public static final int string_7f1100a3 = 2131820707;
        public static final int string_7f11010a = 2131820810;
        public static final int string_7f110148 = 2131820872;
        public static final int string_7f1101a6 = 2131820966;
        public static final int string_7f1101e6 = 2131821030;
        public static final int string_7f110227 = 2131821095;
        public static final int string_7f110261 = 2131821153;
        public static final int string_7f110049 = 2131820617;
        public static final int string_7f1100a4 = 2131820708;
        public static final int string_7f11010b = 2131820811;
        public static final int string_7f110149 = 2131820873;
        public static final int string_7f1101a7 = 2131820967;
        public static final int string_7f1101e7 = 2131821031;
        public static final int string_7f110228 = 2131821096;
        public static final int string_7f110262 = 2131821154;
        public static final int string_7f11004a = 2131820618;
        public static final int string_7f1100a5 = 2131820709;
        public static final int string_7f11010c = 2131820812;
        public static final int string_7f11014b = 2131820875;
        public static final int string_7f1101a8 = 2131820968;
        public static final int string_7f1101e8 = 2131821032;
        public static final int string_7f110229 = 2131821097;
        public static final int string_7f110263 = 2131821155;
        public static final int string_7f11004b = 2131820619;
        public static final int string_7f1100a6 = 2131820710;
        public static final int string_7f11010d = 2131820813;
        public static final int string_7f11014c = 2131820876;
        public static final int string_7f1101a9 = 2131820969;
        public static final int string_7f1101e9 = 2131821033;
        public static final int string_7f11022a = 2131821098;
        public static final int string_7f110264 = 2131821156;
        public static final int string_7f11004c = 2131820620;
        public static final int string_7f1100a7 = 2131820711;
        public static final int string_7f11010e = 2131820814;
        public static final int string_7f11014d = 2131820877;
        public static final int string_7f1101aa = 2131820970;
        public static final int string_7f1101ea = 2131821034;
        public static final int string_7f11022b = 2131821099;
        public static final int string_7f110265 = 2131821157;
        public static final int string_7f11004d = 2131820621;
        public static final int string_7f1100a8 = 2131820712;
        public static final int string_7f11010f = 2131820815;
        public static final int string_7f11014e = 2131820878;
        public static final int string_7f1101b2 = 2131820978;
        public static final int string_7f1101eb = 2131821035;
        public static final int string_7f11022c = 2131821100;
        public static final int string_7f110267 = 2131821159;
        public static final int string_7f11004e = 2131820622;
        public static final int string_7f1100a9 = 2131820713;
        public static final int string_7f110111 = 2131820817;
        public static final int string_7f11014f = 2131820879;
        public static final int string_7f1101b3 = 2131820979;
        public static final int string_7f1101ec = 2131821036;
        public static final int string_7f11022d = 2131821101;
        public static final int string_7f110268 = 2131821160;
        public static final int string_7f11004f = 2131820623;
        public static final int string_7f1100aa = 2131820714;
        public static final int string_7f110112 = 2131820818;
        public static final int string_7f110150 = 2131820880;
        public static final int string_7f1101b4 = 2131820980;
        public static final int string_7f1101ed = 2131821037;
        public static final int string_7f11022e = 2131821102;
        public static final int string_7f110269 = 2131821161;
        public static final int string_7f110050 = 2131820624;
        public static final int string_7f1100ab = 2131820715;
        public static final int string_7f110113 = 2131820819;
        public static final int string_7f110151 = 2131820881;
        public static final int string_7f1101b5 = 2131820981;
        public static final int string_7f1101ee = 2131821038;
        public static final int string_7f11022f = 2131821103;
        public static final int string_7f11026a = 2131821162;
        public static final int string_7f110051 = 2131820625;
        public static final int string_7f1100ac = 2131820716;
        public static final int string_7f110114 = 2131820820;
        public static final int string_7f110174 = 2131820916;
        public static final int string_7f1101b6 = 2131820982;
        public static final int string_7f1101ef = 2131821039;
        public static final int string_7f110230 = 2131821104;
        public static final int string_7f11026b = 2131821163;
        public static final int string_7f110052 = 2131820626;
        public static final int string_7f1100ad = 2131820717;
        public static final int string_7f110115 = 2131820821;
        public static final int string_7f110178 = 2131820920;
        public static final int string_7f1101b7 = 2131820983;
        public static final int string_7f1101f0 = 2131821040;
        public static final int string_7f110231 = 2131821105;
        /**
         * Entry 0x26c is 620, so 2131820544 + 620 = 2131821164. Each string id, like any id, fits
         * in a positive int, because every value is below 0x7fffffff (2147483647).
         */
        public static final int string_7f11026c = 2131821164;
        public static final int string_7f110053 = 2131820627;
        public static final int string_7f1100ae = 2131820718;
        public static final int string_7f110116 = 2131820822;
        public static final int string_7f110179 = 2131820921;
        public static final int string_7f1101b8 = 2131820984;
        public static final int string_7f1101f3 = 2131821043;
        public static final int string_7f110232 = 2131821106;
        public static final int string_7f11026d = 2131821165;
        public static final int string_7f110054 = 2131820628;
        public static final int string_7f1100af = 2131820719;
        public static final int string_7f110117 = 2131820823;
        public static final int string_7f11017a = 2131820922;
        public static final int string_7f1101b9 = 2131820985;
        public static final int string_7f1101f4 = 2131821044;
        public static final int string_7f110233 = 2131821107;
        /**
         * From here the cycle covers seven ranges instead of eight, so the step between related
         * fields changes. Counting lines to find a neighbouring entry does not work reliably.
         * Compare the numbers instead.
         */
        public static final int string_7f110055 = 2131820629;
        public static final int string_7f1100b0 = 2131820720;
        public static final int string_7f110118 = 2131820824;
        public static final int string_7f11017b = 2131820923;
        public static final int string_7f1101ba = 2131820986;
        public static final int string_7f1101f5 = 2131821045;
        public static final int string_7f110234 = 2131821108;
        public static final int string_7f110056 = 2131820630;
        public static final int string_7f1100b2 = 2131820722;
        public static final int string_7f110119 = 2131820825;
        public static final int string_7f11017c = 2131820924;
        public static final int string_7f1101bb = 2131820987;
        public static final int string_7f1101f6 = 2131821046;
        public static final int string_7f110235 = 2131821109;
        public static final int string_7f110057 = 2131820631;
        public static final int string_7f1100b3 = 2131820723;
        public static final int string_7f11011a = 2131820826;
        public static final int string_7f11017d = 2131820925;
        public static final int string_7f1101c1 = 2131820993;
        public static final int string_7f1101f7 = 2131821047;
        public static final int string_7f110236 = 2131821110;
        public static final int string_7f110058 = 2131820632;
        public static final int string_7f1100b4 = 2131820724;
        public static final int string_7f11011b = 2131820827;
        public static final int string_7f11017e = 2131820926;
        public static final int string_7f1101c2 = 2131820994;
        public static final int string_7f1101f8 = 2131821048;
        public static final int string_7f110239 = 2131821113;
        public static final int string_7f110059 = 2131820633;
        public static final int string_7f1100b5 = 2131820725;
        public static final int string_7f11011d = 2131820829;
        public static final int string_7f11017f = 2131820927;
        public static final int string_7f1101c3 = 2131820995;
        public static final int string_7f1101f9 = 2131821049;
        public static final int string_7f11023a = 2131821114;
        public static final int string_7f11005a = 2131820634;
        public static final int string_7f1100b6 = 2131820726;
        public static final int string_7f11011e = 2131820830;
        public static final int string_7f110180 = 2131820928;
        public static final int string_7f1101c4 = 2131820996;
        public static final int string_7f1101fa = 2131821050;
        public static final int string_7f11023b = 2131821115;
        public static final int string_7f110060 = 2131820640;
        public static final int string_7f1100b7 = 2131820727;
        public static final int string_7f11011f = 2131820831;
        public static final int string_7f110181 = 2131820929;
        public static final int string_7f1101c5 = 2131820997;
        public static final int string_7f1101fb = 2131821051;
        public static final int string_7f11023c = 2131821116;
        public static final int string_7f110061 = 2131820641;
        public static final int string_7f1100b9 = 2131820729;
        public static final int string_7f110120 = 2131820832;
        public static final int string_7f110182 = 2131820930;
        public static final int string_7f1101c6 = 2131820998;
        public static final int string_7f1101fc = 2131821052;
        public static final int string_7f11023d = 2131821117;
        /**
         * Entry 0x1b is 27, so 2131820544 + 27 = 2131820571. This is an example of a low entry
         * starting a new range partway through the list.
         */
        public static final int string_7f11001b = 2131820571;
        public static final int string_7f110062 = 2131820642;
        public static final int string_7f1100ba = 2131820730;
        public static final int string_7f110121 = 2131820833;
        public static final int string_7f110183 = 2131820931;
        public static final int string_7f1101c7 = 2131820999;
        public static final int string_7f110204 = 2131821060;
        public static final int string_7f11023e = 2131821118;
        public static final int string_7f11001c = 2131820572;
        public static final int string_7f110063 = 2131820643;
        public static final int string_7f1100bb = 2131820731;
        public static final int string_7f110122 = 2131820834;
        public static final int string_7f110184 = 2131820932;
        public static final int string_7f1101c8 = 2131821000;
        public static final int string_7f110205 = 2131821061;
        public static final int string_7f11023f = 2131821119;
        public static final int string_7f11001d = 2131820573;
        public static final int string_7f110065 = 2131820645;
        public static final int string_7f1100bc = 2131820732;
        public static final int string_7f110123 = 2131820835;
        public static final int string_7f110185 = 2131820933;
        public static final int string_7f1101c9 = 2131821001;
        public static final int string_7f110206 = 2131821062;
        public static final int string_7f110240 = 2131821120;
        public static final int string_7f11001e = 2131820574;
        public static final int string_7f110066 = 2131820646;
        public static final int string_7f1100bd = 2131820733;
        public static final int string_7f110124 = 2131820836;
        public static final int string_7f110186 = 2131820934;
        public static final int string_7f1101ca = 2131821002;
        public static final int string_7f110208 = 2131821064;
        public static final int string_7f110241 = 2131821121;
        public static final int string_7f11001f = 2131820575;
        public static final int string_7f110067 = 2131820647;
        public static final int string_7f1100be = 2131820734;
        public static final int string_7f110125 = 2131820837;
        public static final int string_7f110187 = 2131820935;
        public static final int string_7f1101cb = 2131821003;
        public static final int string_7f11020a = 2131821066;
        public static final int string_7f110242 = 2131821122;
        public static final int string_7f110020 = 2131820576;
        public static final int string_7f110068 = 2131820648;
        public static final int string_7f1100bf = 2131820735;
        public static final int string_7f110126 = 2131820838;
        public static final int string_7f110188 = 2131820936;
        public static final int string_7f1101cc = 2131821004;
        public static final int string_7f11020b = 2131821067;
        public static final int string_7f110244 = 2131821124;
        public static final int string_7f110021 = 2131820577;
        public static final int string_7f110070 = 2131820656;
        public static final int string_7f1100c0 = 2131820736;
        public static final int string_7f110127 = 2131820839;
        public static final int string_7f110189 = 2131820937;
        public static final int string_7f1101cd = 2131821005;
        public static final int string_7f11020c = 2131821068;
        public static final int string_7f110245 = 2131821125;
        public static final int string_7f110022 = 2131820578;
        public static final int string_7f110071 = 2131820657;
        public static final int string_7f1100c1 = 2131820737;
        public static final int string_7f110128 = 2131820840;
        public static final int string_7f11018a = 2131820938;
        public static final int string_7f1101ce = 2131821006;
        public static final int string_7f11020d = 2131821069;
        public static final int string_7f110246 = 2131821126;
        public static final int string_7f110023 = 2131820579;
        public static final int string_7f110072 = 2131820658;
        public static final int string_7f1100c2 = 2131820738;
        public static final int string_7f110129 = 2131820841;
        public static final int string_7f11018b = 2131820939;
        public static final int string_7f1101cf = 2131821007;
        public static final int string_7f11020e = 2131821070;
        public static final int string_7f110247 = 2131821127;
        public static final int string_7f110024 = 2131820580;
        public static final int string_7f110078 = 2131820664;
        public static final int string_7f1100c3 = 2131820739;
        public static final int string_7f11012a = 2131820842;
        public static final int string_7f11018c = 2131820940;
        public static final int string_7f1101d0 = 2131821008;
        public static final int string_7f11020f = 2131821071;
        public static final int string_7f110248 = 2131821128;
        public static final int string_7f110025 = 2131820581;
        public static final int string_7f110079 = 2131820665;
        public static final int string_7f1100c4 = 2131820740;
        public static final int string_7f11012b = 2131820843;
        public static final int string_7f11018d = 2131820941;
        public static final int string_7f1101d1 = 2131821009;
        public static final int string_7f110210 = 2131821072;
        public static final int string_7f110249 = 2131821129;
        public static final int string_7f110026 = 2131820582;
        public static final int string_7f11007a = 2131820666;
        public static final int string_7f1100c5 = 2131820741;
        public static final int string_7f11012c = 2131820844;
        public static final int string_7f11018e = 2131820942;
        public static final int string_7f1101d2 = 2131821010;
        public static final int string_7f110211 = 2131821073;
        public static final int string_7f11024a = 2131821130;
        public static final int string_7f110027 = 2131820583;
        public static final int string_7f11007b = 2131820667;
        public static final int string_7f1100c6 = 2131820742;
        public static final int string_7f11012d = 2131820845;
        public static final int string_7f11018f = 2131820943;
        public static final int string_7f1101d3 = 2131821011;
        public static final int string_7f110212 = 2131821074;
        public static final int string_7f11024b = 2131821131;
        public static final int string_7f110028 = 2131820584;
        public static final int string_7f11007c = 2131820668;
        public static final int string_7f1100c7 = 2131820743;
        public static final int string_7f11012e = 2131820846;
        public static final int string_7f110190 = 2131820944;
        public static final int string_7f1101d4 = 2131821012;
        public static final int string_7f110213 = 2131821075;
        public static final int string_7f11024c = 2131821132;
        public static final int string_7f110029 = 2131820585;
        public static final int string_7f11007d = 2131820669;
        public static final int string_7f1100c8 = 2131820744;
        public static final int string_7f110132 = 2131820850;
        public static final int string_7f110191 = 2131820945;
        public static final int string_7f1101d5 = 2131821013;
        public static final int string_7f110214 = 2131821076;
        public static final int string_7f11024e = 2131821134;
        public static final int string_7f11002a = 2131820586;
        public static final int string_7f110090 = 2131820688;
        public static final int string_7f1100ca = 2131820746;
        public static final int string_7f110133 = 2131820851;
        public static final int string_7f110192 = 2131820946;
        public static final int string_7f1101d6 = 2131821014;
        public static final int string_7f110216 = 2131821078;
        public static final int string_7f11024f = 2131821135;
        public static final int string_7f11002b = 2131820587;
        public static final int string_7f110091 = 2131820689;
        public static final int string_7f1100cb = 2131820747;
        public static final int string_7f110135 = 2131820853;
        public static final int string_7f110193 = 2131820947;
        public static final int string_7f1101d7 = 2131821015;
        public static final int string_7f110217 = 2131821079;
        public static final int string_7f110250 = 2131821136;
        public static final int string_7f11002c = 2131820588;
        public static final int string_7f110092 = 2131820690;
        public static final int string_7f1100cc = 2131820748;
        public static final int string_7f110136 = 2131820854;
        public static final int string_7f110194 = 2131820948;
        public static final int string_7f1101d8 = 2131821016;
        public static final int string_7f110218 = 2131821080;
        public static final int string_7f110251 = 2131821137;
        public static final int string_7f11002d = 2131820589;
        public static final int string_7f110093 = 2131820691;
        public static final int string_7f1100cd = 2131820749;
        public static final int string_7f110137 = 2131820855;
        public static final int string_7f110195 = 2131820949;
        public static final int string_7f1101d9 = 2131821017;
        public static final int string_7f110219 = 2131821081;
        public static final int string_7f110252 = 2131821138;
        public static final int string_7f11002e = 2131820590;
        public static final int string_7f110094 = 2131820692;
        public static final int string_7f1100ce = 2131820750;
        public static final int string_7f110138 = 2131820856;
        public static final int string_7f110196 = 2131820950;
        public static final int string_7f1101da = 2131821018;
        public static final int string_7f11021a = 2131821082;
        public static final int string_7f110253 = 2131821139;
        public static final int string_7f11002f = 2131820591;
        public static final int string_7f110095 = 2131820693;
        public static final int string_7f1100cf = 2131820751;
        public static final int string_7f110139 = 2131820857;
        public static final int string_7f110197 = 2131820951;
        public static final int string_7f1101db = 2131821019;
        public static final int string_7f11021b = 2131821083;
        public static final int string_7f110254 = 2131821140;
        public static final int string_7f110031 = 2131820593;
        public static final int string_7f110096 = 2131820694;
        public static final int string_7f1100d6 = 2131820758;
        public static final int string_7f11013a = 2131820858;
        public static final int string_7f110198 = 2131820952;
        public static final int string_7f1101dc = 2131821020;
        public static final int string_7f11021c = 2131821084;
        public static final int string_7f110255 = 2131821141;
        public static final int string_7f110032 = 2131820594;
        public static final int string_7f110097 = 2131820695;
        public static final int string_7f1100d7 = 2131820759;
        public static final int string_7f11013f = 2131820863;
        public static final int string_7f110199 = 2131820953;
        public static final int string_7f1101dd = 2131821021;
        public static final int string_7f11021d = 2131821085;
        public static final int string_7f110256 = 2131821142;
        public static final int string_7f110033 = 2131820595;
        public static final int string_7f110098 = 2131820696;
        public static final int string_7f1100d8 = 2131820760;
        public static final int string_7f110140 = 2131820864;
        public static final int string_7f11019a = 2131820954;
        public static final int string_7f1101de = 2131821022;
        public static final int string_7f11021e = 2131821086;
        public static final int string_7f110257 = 2131821143;
        public static final int string_7f110034 = 2131820596;
        public static final int string_7f110099 = 2131820697;
        public static final int string_7f1100d9 = 2131820761;
        public static final int string_7f110141 = 2131820865;
        public static final int string_7f11019b = 2131820955;
        public static final int string_7f1101df = 2131821023;
        public static final int string_7f11021f = 2131821087;
        public static final int string_7f110258 = 2131821144;
        public static final int string_7f110035 = 2131820597;
        public static final int string_7f11009a = 2131820698;
        public static final int string_7f1100da = 2131820762;
        public static final int string_7f110142 = 2131820866;
        public static final int string_7f11019c = 2131820956;
        public static final int string_7f1101e0 = 2131821024;
        public static final int string_7f110220 = 2131821088;
        /**
         * Last field: 0x259 is 601, giving 2131821145. It is one below string_7f11025a near the
         * top (2131821146).
         */
        public static final int string_7f110259 = 2131821145;
    }

    /**
     * <p> Resource ids of styles.</p>
     */
    public static final class StyleRes2 {
        /**
         * Style ids use type byte 0x12 (18), based at 2130706432 + 18 × 65536 = 2130706432 +
         * 1179648 = 2131886080. They are passed as the default style argument of
         * obtainStyledAttributes, or applied to views and dialogs. This type is separate from
         * ThemeRes below, which uses byte 0x14.
         */
        private StyleRes2() {
        }

        /**
         * Worked check: 2131886080 + 7 = 2131886087, which is 0x7f120007.
         */
        public static final int style_7f120007 = 2131886087;
        public static final int style_7f120008 = 2131886088;
        public static final int style_7f12000a = 2131886090;
        public static final int style_7f12000b = 2131886091;
        /**
         * Entry 0x09 (2131886089) is declared after 0x0a and 0x0b, so the five lowest values are
         * not listed in ascending order. Sorting them would change no value.
         */
        public static final int style_7f120009 = 2131886089;
        public static final int style_7f1200dd = 2131886301;
        public static final int style_7f1200de = 2131886302;
        public static final int style_7f1200df = 2131886303;
        public static final int style_7f1200e0 = 2131886304;
        public static final int style_7f1200f0 = 2131886320;
        public static final int style_7f1200f1 = 2131886321;
        public static final int style_7f1200f2 = 2131886322;
        public static final int style_7f1200f3 = 2131886323;
        public static final int style_7f1201d4 = 2131886548;
        public static final int style_7f1201d5 = 2131886549;
        public static final int style_7f1201d6 = 2131886550;
        /**
         * Entry 0x2b6 is 694, so 2131886080 + 694 = 2131886774. The entry field is 16 bits, so
         * values above 0xff still stay within type 0x12.
         */
        public static final int style_7f1202b6 = 2131886774;
        public static final int style_7f1202d2 = 2131886802;
        public static final int style_7f1202d3 = 2131886803;
        /**
         * Last field: 0x2d4 is 724, and 2131886080 + 724 = 2131886804.
         */
        public static final int style_7f1202d4 = 2131886804;
    }

    /**
     * <p> Resource ids of styleables.</p>
     */
    public static final class StyleableRes {
        /**
         * Holds an attribute array and the matching index, in the form
         * Context.obtainStyledAttributes and TypedArray expect. The array is passed in as the
         * attributes to read, and the TypedArray that comes back holds one slot per array element,
         * in the same order. The index constant then picks a slot out of that TypedArray.
         */
        private StyleableRes() {
        }

        /**
         * Position 0 in STYLEABLE_ATTRS, so TypedArray.getDrawable(INDEX_GALLERY_ITEM_BACKGROUND)
         * reads the value for android.R.attr.galleryItemBackground. If the array gains elements or
         * is reordered, this index must be changed to match. An index past the array's length
         * reads nothing useful from the TypedArray.
         */
        public static final int INDEX_GALLERY_ITEM_BACKGROUND = 0x00000000;
        /**
         * Unlike the int constants, this array is not a compile-time constant. It is created once
         * when StyleableRes is first initialized, and every reader shares that one array object.
         * Its element comes from the platform's android.R.attr. obtainStyledAttributes expects
         * attribute arrays in ascending order, which a single element always meets. Any added
         * element must keep that order.
         */
        public static final int[] STYLEABLE_ATTRS = new int[]{android.R.attr.galleryItemBackground};
    }

    /**
     * <p> Resource ids of themes.</p>
     */
    public static final class ThemeRes {
        /**
         * Theme ids are the kind passed to Activity.setTheme or ContextThemeWrapper. setTheme must
         * run before the activity's views are inflated for the theme to affect them.
         */
        private ThemeRes() {
        }

        /**
         * Worked check: type byte 0x14 is 20, and 20 × 65536 = 1310720. So 2130706432 + 1310720 +
         * 1 = 2132017153, which is 0x7f140001.
         */
        public static final int theme_7f140001 = 2132017153;
    }
}
