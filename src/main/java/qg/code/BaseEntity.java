/*
 * Gives game entities a shared base: a per-frame state machine, straight-line movement in
 * fixed-point coordinates, and integer trigonometry over lookup tables. Subclasses override the
 * hooks (enterState, update, drawEntity, collideTest, load, unload) while run drives them each
 * frame. setDes computes a velocity from atan2, sin and cos, and move then steps along it until
 * the destination is reached. The helpers at the end act on the shared static Character mode
 * fields and on screen coordinates from MainCanvas.
 */
package qg.code;

import qg.j2me.Graphics;

public class BaseEntity
{
    public static final short FRAME_PER_SECOND = 16;
    /**
     * Sentinel state held by both m_state and m_nextState after construction, so enterState is not
     * called until setState supplies a different value.
     */
    public static final byte ENTITY_STATE_NONE = 100;
    /**
     * Position and destination are fixed point with 10 fractional bits: a whole unit of 5 is
     * stored as 5120.
     */
    public int m_x;
    public int m_y;
    public int m_des_x;
    public int m_des_y;
    /**
     * Speed in the same fixed-point scale: 1024 advances one whole unit per frame along the
     * heading.
     */
    public int m_speed;
    public int m_speed_x;
    public int m_speed_y;
    /**
     * Screen position; sx copies zx, and sy is zy made relative to the screen by run.
     */
    public short sx;
    public short sy;
    public short zx;
    public short zy;
    public byte m_nextState;
    public byte m_state;
    public short m_stateTimer;
    // Angles use 1440 units per full turn; table values are scaled by 1024.
    public static final int[] sin_tbl;
    public static final int[] tan_tbl;
    
    /**
     * Starts off-screen at (-200, -200) with destination equal to position, so move reports
     * arrival until setDes is called.
     */
    public BaseEntity() {
        this.m_nextState = ENTITY_STATE_NONE;
        this.m_state = ENTITY_STATE_NONE;
        this.initPos(-200, -200);
        this.setSpeed(1024);
        this.m_stateTimer = 0;
    }
    
    /**
     * Reduces any angle into one turn, then folds it onto the first-quadrant table by quarter-wave
     * symmetry; for example -100 becomes 1340, which gives -sin_tbl[100].
     */
    public int sin(int angle) {
        while (angle < 0) {
            angle += 1440;
        }
        while (angle >= 1440) {
            angle -= 1440;
        }
        if (angle <= 360) {
            return BaseEntity.sin_tbl[angle];
        }
        if (angle <= 720) {
            return BaseEntity.sin_tbl[720 - angle];
        }
        if (angle <= 1080) {
            return -BaseEntity.sin_tbl[angle - 720];
        }
        return -BaseEntity.sin_tbl[1440 - angle];
    }
    
    /**
     * A quarter turn is 360 units, so cos(a) is sin(360 - a).
     */
    public int cos(final int angle) {
        return this.sin(360 - angle);
    }
    
    /**
     * Out-of-range inputs are clamped: 1024 or more gives 0, and -1024 or less gives 720.
     */
    public int acos(final int cosValue) {
        int angle = 0;
        if (cosValue == 0) {
            angle = 360;
        }
        else if (cosValue >= 1024) {
            angle = 0;
        }
        else if (cosValue <= -1024) {
            angle = 720;
        }
        else {
            int absValue = cosValue;
            if (absValue < 0) {
                absValue = -absValue;
            }
            int mid = 0;
            int minIdx = 0;
            int maxIdx = 360;
            while (minIdx < maxIdx) {
                mid = (minIdx + maxIdx >> 1);
                if (mid == minIdx || mid == maxIdx) {
                    break;
                }
                if (BaseEntity.sin_tbl[mid] == absValue) {
                    break;
                }
                if (BaseEntity.sin_tbl[mid] > absValue) {
                    maxIdx = mid;
                }
                else {
                    minIdx = mid;
                }
            }
            // Converts the matched sine index to a cosine angle. A negative cosine mirrors it into
            // the second quadrant: 720 - (360 - mid) = 360 + mid.
            angle = 360 - mid;
            if (cosValue < 0) {
                angle = 720 - angle;
            }
        }
        return angle;
    }
    
    public int atan2(final int y, final int x) {
        int angle = 0;
        // The axis cases avoid division by zero; y == 0 and x == 0 together returns 0.
        if (x == 0) {
            if (y == 0) {
                angle = 0;
            }
            else if (y > 0) {
                angle = 360;
            }
            else {
                angle = 1080;
            }
        }
        else {
            int absX = x;
            int absY = y;
            if (absX < 0) {
                absX = -absX;
            }
            if (absY < 0) {
                absY = -absY;
            }
            // The tangent of the first-quadrant angle, scaled by 1024 to match tan_tbl.
            final int ratio = (absY << 10) / absX;
            // Steep ratios are clamped to index 359, the last table entry.
            if (ratio >= BaseEntity.tan_tbl[359]) {
                angle = 359;
            }
            else if (ratio <= BaseEntity.tan_tbl[0]) {
                angle = 0;
            }
            else {
                int i = 0;
                int j = 359;
                angle = 0;
                // Same bracketing search as acos: a ratio between two adjacent entries keeps the
                // lower angle.
                while (i < j) {
                    angle = (i + j >> 1);
                    if (angle == i || angle == j) {
                        break;
                    }
                    if (BaseEntity.tan_tbl[angle] == ratio) {
                        break;
                    }
                    if (BaseEntity.tan_tbl[angle] > ratio) {
                        j = angle;
                    }
                    else {
                        i = angle;
                    }
                }
            }
            // Maps the first-quadrant angle a by the signs of x and y: (-x, +y) gives 720 - a,
            // (-x, -y) gives 720 + a, and (+x, -y) gives 1440 - a.
            if (x < 0) {
                if (y < 0) {
                    angle += 720;
                }
                else {
                    angle = 720 - angle;
                }
            }
            else if (y < 0) {
                angle = 1440 - angle;
            }
        }
        return angle;
    }
    
    public void load() {
    }
    
    public void unload() {
    }
    
    /**
     * Only records the request; the change takes effect at the start of the next run.
     */
    public void setState(final byte mNextState) {
        this.m_nextState = mNextState;
    }
    
    public void enterState(final byte state) {
    }
    
    public void update(final byte state) {
    }
    
    public void drawEntity(final Graphics graphics) {
    }
    
    /**
     * Runs once per frame. It applies a pending state change by resetting the timer and calling
     * enterState once, then calls update with the current state. m_stateTimer therefore counts
     * frames spent in the state, starting from 0 on the first update.
     */
    public void run() {
        if (this.m_state != this.m_nextState) {
            this.m_stateTimer = 0;
            this.enterState(this.m_state = this.m_nextState);
        }
        this.update(this.m_state);
        ++this.m_stateTimer;
        // The fixed-point position is shifted down to whole units before zooming.
        this.zx = (short)MainCanvas.getzoomX(this.m_x >> 10);
        this.zy = (short)MainCanvas.getzoomY(this.m_y >> 10);
        this.sx = this.zx;
        this.sy = (short)MainCanvas.getScreenRelativeY(this.zy);
    }
    
    public int collideTest() {
        return -1;
    }
    
    /**
     * Sets position and destination together from whole units, so the entity starts at rest.
     */
    public void initPos(int m_x, int m_y) {
        m_x <<= 10;
        this.m_des_x = m_x;
        this.m_x = m_x;
        m_y <<= 10;
        this.m_des_y = m_y;
        this.m_y = m_y;
    }
    
    /**
     * The velocity is computed once here from the current position; later changes to m_x or m_y do
     * not update it until setSpeed or setDes is called again.
     */
    public void setDes(int desX, int desY) {
        this.m_des_x = desX << 10;
        this.m_des_y = desY << 10;
        this.setSpeed_i();
    }
    
    public void setSpeed(final int m_speed) {
        this.m_speed = m_speed;
        this.setSpeed_i();
    }
    
    /**
     * Splits m_speed into x and y components along the heading to the destination.
     */
    public void setSpeed_i() {
        if (this.m_x == this.m_des_x && this.m_y == this.m_des_y) {
            this.m_speed_x = (this.m_speed_y = 0);
        }
        else {
            final int angle = this.atan2(this.m_des_y - this.m_y, this.m_des_x - this.m_x);
            this.m_speed_x = this.m_speed * this.cos(angle) >> 10;
            this.m_speed_y = this.m_speed * this.sin(angle) >> 10;
            // An axis whose component rounds to zero would never advance, and move would never
            // report arrival, so that coordinate snaps straight to the destination.
            if (this.m_speed_x == 0) {
                this.m_x = this.m_des_x;
            }
            if (this.m_speed_y == 0) {
                this.m_y = this.m_des_y;
            }
        }
    }
    
    /**
     * Returns true only when the call starts at the destination; the step that lands there still
     * returns false. Each axis is clamped so it cannot overshoot its destination.
     */
    public boolean move() {
        boolean b = false;
        if (this.m_x == this.m_des_x && this.m_y == this.m_des_y) {
            b = true;
        }
        else {
            this.m_x += this.m_speed_x;
            this.m_y += this.m_speed_y;
            if (this.m_speed_x < 0) {
                if (this.m_x < this.m_des_x) {
                    this.m_x = this.m_des_x;
                }
            }
            else if (this.m_x > this.m_des_x) {
                this.m_x = this.m_des_x;
            }
            if (this.m_speed_y < 0) {
                if (this.m_y < this.m_des_y) {
                    this.m_y = this.m_des_y;
                }
            }
            else if (this.m_y > this.m_des_y) {
                this.m_y = this.m_des_y;
            }
        }
        return b;
    }
    
    /**
     * True when the shared character mode is one of the two jump modes or the trampoline mode.
     */
    public boolean isCharacterAttack() {
        return Character.c_mode == Character.C_JUMP_1 || Character.c_mode == Character.C_JUMP_2 || Character.c_mode == Character.C_TRAMPOLINE;
    }
    
    public void doCharacterAttack() {
        Character.rebound();
    }
    
    /**
     * Acts only in the fall-down mode. doCharacterHurt_i also accepts the jump and trampoline
     * modes when it is called directly.
     */
    public void doCharacterHurt() {
        if (Character.c_mode != Character.C_FALLDOWN) {
            return;
        }
        this.doCharacterHurt_i();
    }
    
    public void doCharacterHurt_i() {
        if (Character.c_mode != Character.C_JUMP_1 && Character.c_mode != Character.C_JUMP_2 && Character.c_mode != Character.C_FALLDOWN && Character.c_mode != Character.C_TRAMPOLINE) {
            return;
        }
        // Restarts the animation frame and sets both the current and the wanted mode to damage, so
        // the two agree at once.
        Character.C_FRAME = 0;
        Character.c_modeWanted = Character.C_DAMAGE;
        Character.c_mode = Character.C_DAMAGE;
    }
    
    /**
     * Counts the enemy as dead once its zoomed, screen-relative Y is past the screen height.
     */
    public boolean isEnemyDied(final Enemy enemy) {
        int zoomY = MainCanvas.getzoomY(enemy.e_y);
        zoomY = MainCanvas.getScreenRelativeY(zoomY);
        return zoomY > Device.SC_HEIGHT;
    }
    
    static {
        sin_tbl = new int[] { 0, 4, 8, 13, 17, 22, 26, 31, 35, 40, 44, 49, 53, 58, 62, 66, 71, 75, 80, 84, 89, 93, 98, 102, 107, 111, 115, 120, 124, 129, 133, 138, 142, 146, 151, 155, 160, 164, 169, 173, 177, 182, 186, 191, 195, 199, 204, 208, 212, 217, 221, 225, 230, 234, 239, 243, 247, 252, 256, 260, 265, 269, 273, 277, 282, 286, 290, 295, 299, 303, 307, 312, 316, 320, 324, 329, 333, 337, 341, 346, 350, 354, 358, 362, 366, 371, 375, 379, 383, 387, 391, 395, 400, 404, 408, 412, 416, 420, 424, 428, 432, 436, 440, 444, 448, 452, 456, 460, 464, 468, 472, 476, 480, 484, 488, 492, 496, 500, 504, 508, 511, 515, 519, 523, 527, 531, 535, 538, 542, 546, 550, 553, 557, 561, 565, 568, 572, 576, 579, 583, 587, 590, 594, 598, 601, 605, 609, 612, 616, 619, 623, 626, 630, 633, 637, 640, 644, 647, 651, 654, 658, 661, 665, 668, 671, 675, 678, 681, 685, 688, 691, 695, 698, 701, 704, 708, 711, 714, 717, 720, 724, 727, 730, 733, 736, 739, 742, 745, 748, 751, 754, 757, 760, 763, 766, 769, 772, 775, 778, 781, 784, 787, 790, 792, 795, 798, 801, 804, 806, 809, 812, 815, 817, 820, 823, 825, 828, 831, 833, 836, 838, 841, 843, 846, 848, 851, 853, 856, 858, 861, 863, 866, 868, 870, 873, 875, 877, 880, 882, 884, 886, 889, 891, 893, 895, 897, 899, 902, 904, 906, 908, 910, 912, 914, 916, 918, 920, 922, 924, 926, 928, 929, 931, 933, 935, 937, 939, 940, 942, 944, 946, 947, 949, 951, 952, 954, 955, 957, 959, 960, 962, 963, 965, 966, 968, 969, 971, 972, 973, 975, 976, 977, 979, 980, 981, 983, 984, 985, 986, 987, 989, 990, 991, 992, 993, 994, 995, 996, 997, 998, 999, 1000, 1001, 1002, 1003, 1004, 1005, 1006, 1006, 1007, 1008, 1009, 1009, 1010, 1011, 1012, 1012, 1013, 1014, 1014, 1015, 1015, 1016, 1016, 1017, 1017, 1018, 1018, 1019, 1019, 1020, 1020, 1020, 1021, 1021, 1021, 1022, 1022, 1022, 1022, 1023, 1023, 1023, 1023, 1023, 1023, 1023, 1023, 1023, 1023, 1024 };
        tan_tbl = new int[] { 0, 4, 8, 13, 17, 22, 26, 31, 35, 40, 44, 49, 53, 58, 62, 67, 71, 76, 80, 85, 89, 94, 98, 103, 107, 112, 116, 121, 125, 130, 134, 139, 143, 148, 153, 157, 162, 166, 171, 175, 180, 185, 189, 194, 199, 203, 208, 212, 217, 222, 227, 231, 236, 241, 245, 250, 255, 260, 264, 269, 274, 279, 283, 288, 293, 298, 303, 308, 313, 317, 322, 327, 332, 337, 342, 347, 352, 357, 362, 367, 372, 377, 382, 387, 393, 398, 403, 408, 413, 418, 424, 429, 434, 439, 445, 450, 455, 461, 466, 472, 477, 482, 488, 493, 499, 504, 510, 516, 521, 527, 533, 538, 544, 550, 555, 561, 567, 573, 579, 585, 591, 597, 603, 609, 615, 621, 627, 633, 639, 646, 652, 658, 664, 671, 677, 684, 690, 697, 703, 710, 717, 723, 730, 737, 743, 750, 757, 764, 771, 778, 785, 792, 800, 807, 814, 821, 829, 836, 844, 851, 859, 866, 874, 882, 890, 898, 905, 913, 922, 930, 938, 946, 954, 963, 971, 980, 988, 997, 1006, 1015, 1023, 1032, 1042, 1051, 1060, 1069, 1079, 1088, 1098, 1107, 1117, 1127, 1137, 1147, 1157, 1167, 1177, 1188, 1198, 1209, 1220, 1231, 1242, 1253, 1264, 1275, 1287, 1298, 1310, 1322, 1334, 1346, 1358, 1371, 1383, 1396, 1409, 1422, 1435, 1448, 1462, 1476, 1489, 1503, 1518, 1532, 1547, 1561, 1576, 1591, 1607, 1622, 1638, 1654, 1671, 1687, 1704, 1721, 1738, 1755, 1773, 1791, 1809, 1828, 1847, 1866, 1885, 1905, 1925, 1946, 1967, 1988, 2009, 2031, 2053, 2076, 2099, 2122, 2146, 2171, 2195, 2221, 2246, 2273, 2299, 2327, 2355, 2383, 2412, 2441, 2472, 2502, 2534, 2566, 2599, 2633, 2667, 2702, 2738, 2775, 2813, 2852, 2891, 2932, 2973, 3016, 3060, 3105, 3151, 3198, 3247, 3297, 3349, 3402, 3456, 3513, 3571, 3630, 3692, 3755, 3821, 3889, 3959, 4032, 4107, 4184, 4265, 4348, 4435, 4525, 4618, 4716, 4817, 4923, 5033, 5147, 5268, 5393, 5525, 5662, 5807, 5959, 6119, 6287, 6465, 6653, 6851, 7062, 7286, 7524, 7778, 8049, 8339, 8651, 8987, 9350, 9742, 10169, 10634, 11144, 11704, 12323, 13011, 13779, 14643, 15623, 16742, 18033, 19539, 21318, 23453, 26062, 29323, 33515, 39104, 46929, 58664, 78223, 117338, 234681 };
    }
}
