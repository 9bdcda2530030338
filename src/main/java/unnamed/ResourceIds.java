/*
 * Holds two kinds of static data: int arrays of ids, and int constants from 0 to 74 that serve as
 * positions within those arrays. Nothing in the class pairs a given constant with a given array.
 * The pairing, and keeping each constant below the length of the array it indexes, is left to the
 * code that reads them. There are no methods or instance fields, so everything is reached through
 * the class name, and because the class is abstract it cannot be created with new.
 */
package unnamed;

/** Attribute id arrays and the attribute indices into them. */
public abstract class ResourceIds {

    /**
     * A, like each int field here, is a compile-time constant, so the compiler copies its value
     * into every class that reads it. A changed number here reaches those readers only after they
     * are recompiled. The unsuffixed lowercase names i through z hold 0 to 17, and the uppercase A
     * through G carry on at 18 to 24.
     */
    public static final int A = 18;
    /**
     * Names ending in 0 climb by one from a0 = 16 to x0 = 39, then continue with y0 = 41, z0 = 42
     * and A0 = 43, so no name in that run holds 40. Values repeat across groups: 43, for example,
     * is also held by b5. A number alone therefore does not say which slot of which array is
     * meant.
     */
    public static final int A0 = 43;
    /**
     * The 1-suffixed uppercase names rise by one from A1 = 6 to R1 = 23, then S1 = 25, T1 = 26 and
     * U1 = 27, leaving 24 unnamed in that run.
     */
    public static final int A1 = 6;
    public static final int A2 = 3;
    public static final int A3 = 2;
    /**
     * A4 = 16 up to Z4 = 41 carries on from k4 = 0 up to z4 = 15. Together the 4-suffixed names
     * cover each slot from 0 to 41, forty-two in all, which is the same count as P3's entries. a4,
     * b4, d4 and i4 repeat values already held by s4, t4 and k4.
     */
    public static final int A4 = 16;
    /**
     * The 5-suffixed names are G5, H5 and I5 at 0 to 2, then a5 = 42 up to u5 = 62, v5 = 65 up to
     * z5 = 69, and A5 = 70 up to E5 = 74. E5 is the largest value in the class, so an array read
     * with it needs at least 75 entries. j4 has exactly 75, making it the only array here that
     * long, and E5 is its last slot.
     */
    public static final int A5 = 70;
    public static final int B = 19;
    public static final int B1 = 7;
    public static final int B2 = 4;
    public static final int B3 = 3;
    public static final int B4 = 17;
    public static final int B5 = 71;
    public static final int C = 20;
    public static final int C1 = 8;
    public static final int C2 = 5;
    public static final int C3 = 4;
    public static final int C4 = 18;
    public static final int C5 = 72;
    public static final int D = 21;
    public static final int D1 = 9;
    public static final int D2 = 6;
    public static final int D3 = 5;
    public static final int D4 = 19;
    public static final int D5 = 73;
    public static final int E = 22;
    public static final int E0 = 0;
    public static final int E1 = 10;
    public static final int E2 = 7;
    public static final int E3 = 6;
    public static final int E4 = 20;
    public static final int E5 = 74;
    public static final int F = 23;
    public static final int F0 = 1;
    public static final int F1 = 11;
    public static final int F2 = 8;
    public static final int F3 = 7;
    public static final int F4 = 21;
    public static final int G = 24;
    public static final int G1 = 12;
    public static final int G2 = 9;
    public static final int G3 = 8;
    public static final int G4 = 22;
    public static final int G5 = 0;
    /**
     * H is 26 while G is 24, so no unsuffixed name holds 25.
     */
    public static final int H = 26;
    public static final int H0 = 0;
    public static final int H1 = 13;
    public static final int H3 = 9;
    public static final int H4 = 23;
    public static final int H5 = 1;
    public static final int I0 = 1;
    public static final int I1 = 14;
    public static final int I4 = 24;
    public static final int I5 = 2;
    /**
     * J and L both hold 0. The uppercase run goes M = 1, then N = 3 on up to Z = 15, with no
     * uppercase name for 2. It overlaps the lowercase run, so O and m are both 4, and Z and x are
     * both 15.
     */
    public static final int J = 0;
    public static final int J0 = 2;
    public static final int J1 = 15;
    public static final int J4 = 25;
    public static final int K1 = 16;
    public static final int K3 = 2;
    public static final int K4 = 26;
    public static final int L = 0;
    public static final int L1 = 17;
    public static final int L2 = 0;
    public static final int L3 = 3;
    public static final int L4 = 27;
    public static final int M = 1;
    public static final int M1 = 18;
    public static final int M2 = 1;
    public static final int M3 = 4;
    public static final int M4 = 28;
    public static final int N = 3;
    public static final int N1 = 19;
    public static final int N2 = 2;
    public static final int N3 = 5;
    public static final int N4 = 29;
    public static final int O = 4;
    public static final int O1 = 20;
    public static final int O2 = 3;
    public static final int O3 = 6;
    public static final int O4 = 30;
    public static final int P = 5;
    public static final int P0 = 0;
    public static final int P1 = 21;
    public static final int P4 = 31;
    public static final int Q = 6;
    public static final int Q0 = 1;
    public static final int Q1 = 22;
    public static final int Q4 = 32;
    public static final int R = 7;
    public static final int R1 = 23;
    public static final int R2 = 0;
    public static final int R4 = 33;
    public static final int S = 8;
    public static final int S1 = 25;
    public static final int S2 = 1;
    public static final int S3 = 0;
    public static final int S4 = 34;
    public static final int T = 9;
    public static final int T0 = 0;
    public static final int T1 = 26;
    public static final int T3 = 1;
    public static final int T4 = 35;
    public static final int U = 10;
    public static final int U1 = 27;
    public static final int U2 = 0;
    public static final int U3 = 2;
    public static final int U4 = 36;
    public static final int V = 11;
    public static final int V2 = 1;
    public static final int V3 = 3;
    public static final int V4 = 37;
    public static final int W = 12;
    public static final int W1 = 0;
    public static final int W3 = 4;
    public static final int W4 = 38;
    public static final int X = 13;
    public static final int X0 = 0;
    public static final int X1 = 1;
    public static final int X3 = 5;
    public static final int X4 = 39;
    public static final int Y = 14;
    public static final int Y0 = 1;
    public static final int Y1 = 2;
    public static final int Y2 = 0;
    public static final int Y3 = 6;
    public static final int Y4 = 40;
    public static final int Z = 15;
    public static final int Z0 = 2;
    public static final int Z1 = 3;
    public static final int Z2 = 1;
    public static final int Z3 = 7;
    public static final int Z4 = 41;
    public static final int a0 = 16;
    public static final int a1 = 3;
    public static final int a2 = 4;
    public static final int a3 = 3;
    public static final int a4 = 8;
    public static final int a5 = 42;
    public static final int b0 = 17;
    public static final int b1 = 4;
    public static final int b2 = 5;
    public static final int b4 = 9;
    public static final int b5 = 43;
    public static final int c0 = 18;
    public static final int c1 = 5;
    public static final int c2 = 6;
    public static final int c5 = 44;
    public static final int d0 = 19;
    public static final int d1 = 6;
    public static final int d2 = 7;
    public static final int d4 = 0;
    public static final int d5 = 45;
    public static final int e0 = 20;
    public static final int e1 = 7;
    public static final int e3 = 0;
    public static final int e5 = 46;
    public static final int f0 = 21;
    public static final int f1 = 8;
    public static final int f2 = 0;
    public static final int f3 = 1;
    public static final int f5 = 47;
    public static final int g0 = 22;
    public static final int g2 = 1;
    public static final int g3 = 2;
    public static final int g5 = 48;
    public static final int h0 = 23;
    public static final int h1 = 0;
    public static final int h3 = 5;
    public static final int h5 = 49;
    public static final int i = 0;
    public static final int i0 = 24;
    public static final int i1 = 1;
    public static final int i2 = 0;
    public static final int i3 = 6;
    public static final int i4 = 0;
    public static final int i5 = 50;
    public static final int j = 1;
    public static final int j0 = 25;
    public static final int j1 = 2;
    public static final int j2 = 2;
    public static final int j5 = 51;
    public static final int k = 2;
    public static final int k0 = 26;
    public static final int k2 = 4;
    public static final int k4 = 0;
    public static final int k5 = 52;
    public static final int l = 3;
    public static final int l0 = 27;
    public static final int l2 = 7;
    public static final int l4 = 1;
    public static final int l5 = 53;
    public static final int m = 4;
    public static final int m0 = 28;
    public static final int m4 = 2;
    public static final int m5 = 54;
    public static final int n = 5;
    public static final int n0 = 29;
    public static final int n2 = 1;
    public static final int n4 = 3;
    public static final int n5 = 55;
    public static final int o = 6;
    public static final int o0 = 30;
    public static final int o2 = 2;
    public static final int o4 = 4;
    public static final int o5 = 56;
    public static final int p = 7;
    public static final int p0 = 31;
    public static final int p2 = 3;
    public static final int p4 = 5;
    public static final int p5 = 57;
    public static final int q = 8;
    public static final int q0 = 32;
    public static final int q2 = 4;
    public static final int q3 = 0;
    public static final int q4 = 6;
    public static final int q5 = 58;
    public static final int r = 9;
    public static final int r0 = 33;
    public static final int r2 = 5;
    public static final int r4 = 7;
    public static final int r5 = 59;
    public static final int s = 10;
    public static final int s0 = 34;
    /**
     * s2 is 7 right after r2 = 5, so the lowercase run from n2 = 1 up to v2 = 10 has no name for
     * 6.
     */
    public static final int s2 = 7;
    public static final int s4 = 8;
    public static final int s5 = 60;
    public static final int t = 11;
    public static final int t0 = 35;
    public static final int t2 = 8;
    public static final int t4 = 9;
    public static final int t5 = 61;
    public static final int u = 12;
    public static final int u0 = 36;
    public static final int u1 = 0;
    public static final int u2 = 9;
    public static final int u3 = 0;
    public static final int u4 = 10;
    public static final int u5 = 62;
    public static final int v = 13;
    public static final int v0 = 37;
    public static final int v1 = 1;
    public static final int v2 = 10;
    public static final int v4 = 11;
    /**
     * v5 is 65 right after u5 = 62, so 63 and 64 have no 5-suffixed name.
     */
    public static final int v5 = 65;
    public static final int w = 14;
    public static final int w0 = 38;
    public static final int w1 = 2;
    public static final int w4 = 12;
    public static final int w5 = 66;
    public static final int x = 15;
    public static final int x0 = 39;
    public static final int x1 = 3;
    public static final int x2 = 0;
    public static final int x4 = 13;
    public static final int x5 = 67;
    public static final int y = 16;
    public static final int y0 = 41;
    public static final int y1 = 4;
    public static final int y2 = 1;
    public static final int y3 = 0;
    public static final int y4 = 14;
    public static final int y5 = 68;
    public static final int z = 17;
    public static final int z0 = 42;
    public static final int z1 = 5;
    public static final int z2 = 2;
    public static final int z3 = 1;
    public static final int z4 = 15;
    public static final int z5 = 69;
    /**
     * Every array in the class, a included, lists its ids in strictly ascending order with no
     * repeats within one array. Because smaller numbers sort first, entries below 17000000 always
     * sit at the front, as 16842964 to 16844096 do here. a has 9 entries, so only 0 to 8 are valid
     * positions, and reading position 9 throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] a = {16842964, 16843919, 16844096, 2130969031, 2130969061, 2130969382, 2130969383,
        2130969384, 2130969777};
    /**
     * b, like each array field, is final only as a reference. Storing into b[0] would change the
     * one array that every reader reaches through this public field.
     */
    public static final int[] b = {2130969767, 2130969768, 2130969772, 2130969773};
    /**
     * c holds three consecutive numbers, so position k holds 2130969378 + k; for k = 2 that is
     * 2130969380.
     */
    public static final int[] c = {2130969378, 2130969379, 2130969380};
    /**
     * d has 28 entries, positions 0 to 27. Unlike a, it has no leading value below 17000000, and
     * it ends with 2130970023 and 2130970024.
     */
    public static final int[] d = {2130968637, 2130968649, 2130968659, 2130968660,
        2130968661, 2130968662, 2130968663, 2130968664,
        2130968666, 2130968667, 2130968668, 2130968669,
        2130968670, 2130968671, 2130968672, 2130968673,
        2130968674, 2130968675, 2130968676, 2130969221,
        2130969222, 2130969304, 2130969491, 2130969495,
        2130969578, 2130969580, 2130970023, 2130970024};
    /**
     * e's single low value, 16843065, sits at position 0 ahead of its other 17 entries, as
     * ascending order requires, giving positions 0 to 17.
     */
    public static final int[] e = {16843065, 2130969206, 2130969245, 2130969248,
        2130969253, 2130969506, 2130969717, 2130969719,
        2130969984, 2130969987, 2130970004, 2130970037,
        2130970038, 2130970039, 2130970045, 2130970047,
        2130970048, 2130970049};
    /**
     * f has 17 entries, positions 0 to 16. It shares 2130969031 with a, but that id is at position
     * 2 in f and at position 3 in a.
     */
    public static final int[] f = {2130968617, 2130968657, 2130969031, 2130969095,
        2130969096, 2130969097, 2130969098, 2130969099,
        2130969100, 2130969101, 2130969210, 2130969501,
        2130969571, 2130969598, 2130969600, 2130969601,
        2130969664};
    /**
     * g has 5 entries and ends with 2130969693 and 2130969704, the same pair that makes up Q2.
     */
    public static final int[] g = {16843072, 2130968899, 2130969267, 2130969693,
        2130969704};
    /**
     * h and J3 begin with the same four ids but then differ: h[4] is 2130968681, while J3[4] is
     * 2130968684, which h holds at position 5. A position found for one array therefore cannot be
     * reused on another, even when both hold the same id. h has 27 entries.
     */
    public static final int[] h = {
        16843039, 16843040, 16843840, 2130968657, 2130968681,
        2130968684, 2130968685, 2130968686, 2130968687, 2130968688,
        2130968689, 2130968690, 2130968692, 2130968693, 2130968694,
        2130968695, 2130969182, 2130969424, 2130969425, 2130969426,
        2130969598, 2130969600, 2130969601, 2130969605, 2130969693,
        2130969704, 2130969716
    };
    public static final int[] I = {2130968745, 2130968746, 2130968747, 2130968748,
        2130968749, 2130968750, 2130968751, 2130968752,
        2130968753, 2130968754, 2130968755};
    /**
     * K is second only to j4 in length, with 44 entries at positions 0 to 43. Its first eight
     * values are the ones below 17000000.
     */
    public static final int[] K = {16842804, 16842901, 16842904, 16842923,
        16843039, 16843087, 16843237, 16844144,
        2130968765, 2130968766, 2130968770, 2130968771, 2130968774, 2130968775,
        2130968776, 2130968778, 2130968779, 2130968780, 2130968781, 2130968782,
        2130968783, 2130968784, 2130968789, 2130968790, 2130968791, 2130968793,
        2130968810, 2130968811, 2130968812, 2130968813, 2130968814, 2130968815,
        2130968816, 2130969049, 2130969168, 2130969207, 2130969225, 2130969230,
        2130969666, 2130969693, 2130969704, 2130969722, 2130969899, 2130969915
    };
    public static final int[] B0 = {2130968764, 2130968785, 2130968786, 2130968787,
        2130969690, 2130969734, 2130969735};
    public static final int[] C0 = {2130969244, 2130969247, 2130969249, 2130969251,
        2130969252};
    public static final int[] D0 = {2130968806, 2130968809};
    public static final int[] G0 = {2130968807, 2130969460, 2130969691};
    /**
     * K0 has 33 entries, positions 0 to 32.
     */
    public static final int[] K0 = {2130968822, 2130968823, 2130968824, 2130968825, 2130968826,
        2130968827, 2130968941, 2130969072, 2130969073, 2130969074,
        2130969075, 2130969076, 2130969077, 2130969078, 2130969079,
        2130969080, 2130969081, 2130969082, 2130969094, 2130969176,
        2130969494, 2130969673, 2130969675, 2130969778, 2130969789,
        2130969791, 2130969950, 2130969952, 2130969953, 2130969960,
        2130969962, 2130969965, 2130969968};
    public static final int[] L0 = {2130969314, 2130969315};
    public static final int[] M0 = {2130968657, 2130969598, 2130969605};
    public static final int[] N0 = {2130968821, 2130969031, 2130969084, 2130969085, 2130969207,
        2130969722, 2130969726};
    public static final int[] O0 = {2130968682, 2130968683};
    public static final int[] R0 = {
        16842766, 2130968657, 2130968658, 2130968699, 2130969031, 2130969049,
        2130969102, 2130969103, 2130969207, 2130969223, 2130969493, 2130969639,
        2130969666, 2130969693, 2130969704, 2130969722, 2130970018
    };
    /**
     * S0 holds one id, equal to O0[0], so only position 0 is valid for it. S0 and O0 are still
     * separate arrays.
     */
    public static final int[] S0 = {2130968682};
    public static final int[] U0 = {2130968657, 2130969422, 2130969424, 2130969425, 2130969426};
    public static final int[] V0 = {2130969218, 2130969387};
    /**
     * W0 holds 9 consecutive numbers, so position k holds 2130969148 + k; position 4, for
     * instance, holds 2130969152.
     */
    public static final int[] W0 = {2130969148, 2130969149, 2130969150, 2130969151, 2130969152,
        2130969153, 2130969154, 2130969155, 2130969156};
    public static final int[] g1 = {16843017, 16843264, 2130969178};
    /**
     * k1 holds 2130969422 at position 0, while U0 holds the same id at position 1 behind
     * 2130968657. k1 has 9 entries.
     */
    public static final int[] k1 = {2130969422, 2130969424, 2130969425, 2130969426, 2130969598,
        2130969600, 2130969601, 2130969603, 2130969605};
    public static final int[] l1 = {2130969243, 2130969250, 2130970000, 2130970002, 2130970003};
    /**
     * m1, n1, n3, p3, s3, t3, c4, e4 and h4 each hold a single id, as S0 does, so 0 is their only
     * valid position.
     */
    public static final int[] m1 = {2130969799};
    public static final int[] n1 = {2130969774};
    public static final int[] o1 = {2130969504, 2130969640};
    public static final int[] p1 = {2130968908, 2130968909, 2130968924, 2130969248, 2130969252, 2130969506, 2130969719};
    public static final int[] q1 = {2130968650, 2130968651, 2130968652, 2130968653, 2130968657};
    public static final int[] r1 = {2130969427, 2130969428, 2130969429, 2130969430, 2130969431, 2130969432};
    public static final int[] s1 = {16843296, 16843916, 2130969023, 2130969729, 2130969730, 2130969731, 2130969732};
    /**
     * t1 has 28 entries. Its values 16843191 to 16843194 sit at positions 2 to 5, while w2 holds
     * the same four at positions 0 to 3.
     */
    public static final int[] t1 = {
        16842964, 16843014, 16843191, 16843192, 16843193, 16843194, 16843237,
        2130968657, 2130968658, 2130968952, 2130969031, 2130969224, 2130969226, 2130969228,
        2130969229, 2130969231, 2130969232, 2130969588, 2130969666, 2130969681, 2130969682,
        2130969683, 2130969684, 2130969693, 2130969704, 2130969780, 2130969781, 2130969967
    };
    /**
     * V1 and h2 both have 8 entries and open with the same two ids. Yet 2130969693 is V1[6] but
     * h2[5], because six ids precede it in V1 and five in h2.
     */
    public static final int[] V1 = {16842766, 16843027, 2130968732, 2130969255, 2130969590, 2130969594, 2130969693, 2130969704};
    /**
     * e2 and o3 hold the same two values but are two separate array objects. As a result, e2 == o3
     * is false, and a store into one leaves the other unchanged.
     */
    public static final int[] e2 = {2130969376, 2130969377};
    public static final int[] h2 = {16842766, 16843027, 2130968763, 2130969255, 2130969690, 2130969693, 2130969704, 2130969735};
    public static final int[] m2 = {16843277, 2130968657, 2130968980, 2130968981, 2130968982, 2130968983, 2130969577, 2130969651, 2130970061, 2130970062, 2130970063};
    public static final int[] w2 = {16843191, 16843192, 16843193, 16843194, 2130969264, 2130969278, 2130969279, 2130969286, 2130969287, 2130969292};
    public static final int[] H2 = {16843237, 2130968740, 2130968765, 2130968767, 2130968768, 2130968769, 2130968770, 2130969666, 2130969693, 2130969704, 2130969769, 2130969780, 2130969781};
    public static final int[] I2 = {16843015, 2130968724, 2130968726, 2130968728, 2130968729, 2130968735, 2130968756, 2130968772, 2130969050, 2130969057, 2130969666, 2130970020};
    public static final int[] J2 = {2130969770, 2130969771};
    public static final int[] K2 = {2130968997, 2130968999, 2130969000, 2130969002, 2130969306};
    public static final int[] P2 = {2130968735, 2130969666, 2130970020};
    /**
     * Q2's pair, 2130969693 followed by 2130969704, also appears as adjacent entries in g, h, K,
     * R0, J3 and j4, among others, at a different position in each.
     */
    public static final int[] Q2 = {2130969693, 2130969704};
    public static final int[] T2 = {2130968979, 2130969779};
    public static final int[] W2 = {2130969925, 2130969926, 2130969927, 2130969928, 2130969989, 2130969990, 2130969991};
    public static final int[] X2 = {16843958, 16844144, 16844159, 2130969168, 2130969386};
    public static final int[] b3 = {16842804, 16844159, 2130969386};
    public static final int[] c3 = {2130968657, 2130968808, 2130969295};
    public static final int[] d3 = {2130969418, 2130969420, 2130969571, 2130969693, 2130969704, 2130969790, 2130969951};
    public static final int[] j3 = {16843093, 16843097, 16843173, 2130969062, 2130969063, 2130969064, 2130969065, 2130969066, 2130969069, 2130969083, 2130969423, 2130969693};
    /**
     * k3 has 24 entries, positions 0 to 23.
     */
    public static final int[] k3 = {2130968614, 2130968657, 2130969031, 2130969219, 2130969220, 2130969227, 2130969262, 2130969263, 2130969265, 2130969268, 2130969270, 2130969271, 2130969275, 2130969276, 2130969277, 2130969289, 2130969290, 2130969291, 2130969292, 2130969299, 2130969300, 2130969303, 2130969498, 2130969500};
    public static final int[] l3 = {2130968820, 2130968933, 2130969061, 2130969068, 2130969070, 2130969071, 2130969199, 2130969200, 2130969273, 2130969285, 2130969502, 2130969598, 2130969603, 2130969605, 2130969676, 2130969693, 2130969704, 2130969787};
    /**
     * m3 has 38 entries, positions 0 to 37, and its first four values are below 17000000.
     */
    public static final int[] m3 = {16842931, 16842964, 16842973, 16843039, 2130968702, 2130968999, 2130969000, 2130969021, 2130969031, 2130969045, 2130969199, 2130969263, 2130969266, 2130969269, 2130969270, 2130969271, 2130969272, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969288, 2130969290, 2130969292, 2130969293, 2130969500, 2130969693, 2130969704, 2130969763, 2130969783, 2130969784, 2130969785, 2130969786, 2130969978};
    public static final int[] n3 = {2130969590};
    public static final int[] o3 = {2130969376, 2130969377};
    public static final int[] p3 = {2130969460};
    public static final int[] r3 = {2130969507, 2130970021};
    public static final int[] s3 = {2130969256};
    public static final int[] t3 = {2130968691};
    public static final int[] v3 = {
        16842804, 16843039, 16843087, 16843088, 2130968616, 2130968657, 2130968985, 2130968987, 2130969031, 2130969046,
        2130969177, 2130969208, 2130969382, 2130969383, 2130969571, 2130969764, 2130969780, 2130969781, 2130969895, 2130969949
    };
    /**
     * w3 has 31 entries, the first seven below 17000000, so its larger values start at position 7.
     */
    public static final int[] w3 = {
        16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968627, 2130968628, 2130968640,
        2130968647, 2130968657, 2130968810, 2130968898, 2130968907, 2130968986, 2130969004, 2130969184, 2130969199, 2130969208,
        2130969233, 2130969307, 2130969646, 2130969647, 2130969677, 2130969678, 2130969679, 2130969788, 2130969798, 2130970019,
        2130970031
    };
    /**
     * x3 runs from 2130968947 to 2130968957 but skips 2130968952. From position 5 on, each entry
     * is one more than the first value plus its position: position 5 holds 2130968953.
     */
    public static final int[] x3 = {2130968947, 2130968948, 2130968949, 2130968950, 2130968951, 2130968953,
        2130968954, 2130968955, 2130968956, 2130968957};
    public static final int[] I3 = {2130968934, 2130968935, 2130968936, 2130968937, 2130968938,
        2130968939, 2130968940, 2130969693, 2130969704, 2130969780, 2130969781};
    public static final int[] J3 = {16843039, 16843040, 16843840, 2130968657, 2130968684, 2130968946, 2130969693, 2130969704};
    /**
     * P3 has 42 entries, positions 0 to 41, and opens with six values below 17000000.
     */
    public static final int[] P3 = {
        16842766, 16842788, 16842948, 16843078, 16843486, 16843487, 2130968757, 2130968942, 2130969197, 2130969198,
        2130969298, 2130969301, 2130969508, 2130969922, 2130969923, 2130969924, 2130969929, 2130969930, 2130969931, 2130969935,
        2130969936, 2130969937, 2130969938, 2130969939, 2130969943, 2130969944, 2130969945, 2130969946, 2130969984, 2130969985,
        2130969986, 2130969988, 2130969992, 2130969993, 2130969994, 2130969995, 2130969996, 2130969997, 2130969998, 2130969999,
        2130970001, 2130970003
    };
    public static final int[] Q3 = {2130969738, 2130969739, 2130969740, 2130969741};
    public static final int[] R3 = {16843039, 2130968612, 2130968630, 2130968654, 2130968657, 2130968658, 2130969031, 2130969489, 2130969693, 2130969704};
    public static final int[] c4 = {2130970050};
    public static final int[] e4 = {2130970020};
    public static final int[] f4 = {16842754, 16842994, 16843087};
    /**
     * g4 covers 2130969804 to 2130969832 but leaves out 2130969826 and 2130969829. Its 27 entries
     * therefore do not line up with the offset from the first value: 2130969827 sits at position
     * 22, not 23.
     */
    public static final int[] g4 = {
        2130969804, 2130969805, 2130969806, 2130969807, 2130969808, 2130969809, 2130969810, 2130969811, 2130969812, 2130969813,
        2130969814, 2130969815, 2130969816, 2130969817, 2130969818, 2130969819, 2130969820, 2130969821, 2130969822, 2130969823,
        2130969824, 2130969825, 2130969827, 2130969828, 2130969830, 2130969831, 2130969832
    };
    public static final int[] h4 = {2130969904};
    /**
     * j4 is the longest array, with 75 entries at positions 0 to 74. Seven values below 17000000
     * come first, so its larger values start at position 7.
     */
    public static final int[] j4 = {
        16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968707, 2130968708,
        2130968709, 2130968710, 2130968711, 2130968712, 2130968713, 2130968714, 2130968715, 2130968716,
        2130968717, 2130968958, 2130968959, 2130968960, 2130968961, 2130968962, 2130968963, 2130968966,
        2130968967, 2130969037, 2130969038, 2130969039, 2130969040, 2130969041, 2130969042, 2130969043,
        2130969044, 2130969051, 2130969052, 2130969053, 2130969054, 2130969055, 2130969056, 2130969058,
        2130969059, 2130969067, 2130969202, 2130969203, 2130969204, 2130969205, 2130969211, 2130969212,
        2130969213, 2130969214, 2130969215, 2130969610, 2130969611, 2130969612, 2130969613, 2130969614,
        2130969626, 2130969627, 2130969628, 2130969635, 2130969636, 2130969637, 2130969693, 2130969704,
        2130969756, 2130969757, 2130969758, 2130969759, 2130969760, 2130969761, 2130969762, 2130969795,
        2130969796, 2130969797
    };
    /**
     * F5, b3, K, v3, w3 and J5 all open with 16842804. F5 has 3 entries.
     */
    public static final int[] F5 = {16842804, 2130969047, 2130969048};
    /**
     * J5 has 9 entries: seven below 17000000, then 2130968657 and 2130969721 at positions 7 and 8.
     */
    public static final int[] J5 = {16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968657, 2130969721};

}
