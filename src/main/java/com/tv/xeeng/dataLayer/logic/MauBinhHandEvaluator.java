/*
 * Scores Mau Binh hands. A three-card hand is scored here by multiplying the low byte of each
 * encoded card and looking the product up in two parallel tables, and its score is then mapped to
 * a PokerRank. Other hand sizes go to the superclass, and two small ranges of its scores are
 * rotated afterwards. compareHand sets a three-card hand against a five-card hand, first by rank
 * and then by score. evaluateAllHands splits a 13-card list into 5, 5 and 3 cards and finds
 * whole-layout ranks from bitwise ORs and ANDs of the encoded cards. A single instance is created
 * lazily and shared through the static getters.
 */
package com.tv.xeeng.dataLayer.logic;

import com.tv.xeeng.gamedata.entity.Card;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MauBinhHandEvaluator extends PokerHandEvaluator {

    /**
     * Special outcomes returned by evaluateAllHands and by the evaluateFirstHand,
     * evaluateSecondHand and evaluateThirdHand methods, each with a Vietnamese display label from
     * toString.
     */
    public enum MauBinhRank {
        THIRTEEN_CARD_STRAIGHT, // 13 lá sảnh rồng
        THIRTEEN_CARD_OF_SAME_COLOR, // 13 lá đồng màu
        TWELVE_CARD_OF_SAME_COLOR, // 12 lá đồng màu, 1 lá rác
        FULL_FLUSH, // 3 cái thùng
        FULL_STRAIGHT,  // 3 cái sảnh
        SIX_PAIRS,  // 6 đôi
        THREE_OF_A_KIND_THIRD_HAND, // chi 3 có 3 lá cùng giá trị (sám chi cuối)
        STRAIGHT_FLUSH_FIRST_HAND,  // chi 1 có thùng phá sảnh
        STRAIGHT_FLUSH_SECOND_HAND, // chi 2 có thùng phá sảnh
        FOUR_OF_A_KIND_SECOND_HAND, // chi 2 có tứ quý
        FOUR_OF_A_KIND_FIRST_HAND,  // chi 1 có tứ quý
        FULL_HOUSE_SECOND_HAND, // chi 2 có cù lũ
        NONE,   // không có gì đặc biệt
        BROKEN; // bình lủng
        @Override
        public String toString() {
            String description = "";
            switch (this) {
                case THIRTEEN_CARD_STRAIGHT:
                    description = "Sảnh rồng";
                    break;
                case THIRTEEN_CARD_OF_SAME_COLOR:

                    break;
                case TWELVE_CARD_OF_SAME_COLOR:

                    break;
                case FULL_FLUSH:
                    description = "3 cái thùng";
                    break;
                case FULL_STRAIGHT:
                    description = "3 cái sảnh";
                    break;
                case SIX_PAIRS:
                    description = "Lục phé bôn";
                    break;
                case THREE_OF_A_KIND_THIRD_HAND:
                    description = "Sám chi cuối";
                    break;
                case STRAIGHT_FLUSH_FIRST_HAND:
                    description = "Thùng phá sảnh";
                    break;
                case STRAIGHT_FLUSH_SECOND_HAND:
                    description = "Thùng phá sảnh chi 2";
                    break;
                case FOUR_OF_A_KIND_SECOND_HAND:
                    description = "Tứ quý chi 2";
                    break;
                case FOUR_OF_A_KIND_FIRST_HAND:
                    description = "Tứ quý";
                    break;
                case FULL_HOUSE_SECOND_HAND:
                    description = "Cù lũ chi 2";
                    break;
                case BROKEN:
                    description = "Binh lủng";
                    break;
            }

            return description;
        }
    }

    public static final int THIRD_HAND_STRAIGHT_FLUSH = -3;
    public static final int THIRD_HAND_FLUSH = -2;
    public static final int THIRD_HAND_STRAIGHT = -1;


    // Giá trị xếp hạng của chi 3, cùng chỉ số với THIRD_HAND_PRODUCTS
    private static final short[] THIRD_HAND_VALUE = new short[] {
            12, 168, 156, 167, 11, 166, 454, 453, 165, 155, 144, 164, 154, 450, 163, 452, 143, 162, 444, 161, 132, 153,
            434, 451, 449, 419, 160, 152, 159, 10, 443, 398, 131, 158, 151, 447, 157, 448, 433, 150, 370, 142, 441, 334,
            418, 442, 149, 289, 397, 446, 431, 120, 130, 234, 432, 148, 416, 440, 141, 147, 417, 438, 369, 333, 395,
            140, 146, 108, 9, 396, 430, 119, 145, 288, 428, 445, 415, 367, 233, 413, 139, 437, 331, 368, 424, 439, 332,
            138, 394, 409, 392, 107, 286, 129, 287, 427, 231, 137, 96, 429, 388, 118, 366, 232, 412, 128, 364, 404,
            330, 423, 414, 328, 436, 84, 136, 408, 360, 391, 135, 285, 383, 393, 324, 283, 127, 106, 117, 230, 95, 377,
            387, 228, 134, 126, 426, 363, 279, 403, 355, 435, 365, 327, 133, 411, 319, 72, 224, 83, 329, 349, 422, 125,
            359, 382, 313, 105, 323, 282, 407, 274, 390, 284, 425, 376, 8, 342, 227, 219, 268, 124, 306, 229, 278, 94,
            410, 354, 386, 123, 421, 213, 116, 318, 71, 362, 223, 402, 348, 60, 261, 326, 406, 312, 389, 298, 82, 122,
            104, 358, 206, 273, 48, 381, 341, 121, 322, 93, 281, 115, 218, 385, 267, 305, 253, 375, 7, 361, 226, 401,
            244, 114, 212, 198, 325, 277, 420, 353, 59, 81, 189, 260, 317, 357, 70, 222, 297, 405, 380, 36, 347, 113,
            321, 205, 280, 103, 47, 311, 179, 374, 272, 225, 92, 102, 252, 384, 340, 24, 276, 243, 352, 217, 112, 266,
            400, 304, 197, 316, 69, 221, 111, 91, 188, 346, 101, 211, 80, 35, 310, 356, 399, 58, 259, 379, 271, 320, 110,
            296, 178, 339, 79, 204, 46, 373, 216, 100, 6, 265, 109, 303, 23, 378, 99, 275, 251, 351, 210, 90, 372, 242,
            315, 68, 220, 57, 196, 258, 345, 78, 98, 295, 187, 350, 309, 203, 89, 45, 34, 314, 5, 67, 270, 97, 344, 338,
            371, 250, 177, 308, 215, 264, 302, 241, 269, 77, 195, 88, 22, 209, 337, 186, 87, 66, 214, 263, 56, 301, 257,
            343, 33, 294, 307, 65, 208, 202, 76, 44, 176, 86, 55, 256, 75, 336, 293, 21, 249, 85, 262, 300, 4, 201, 43,
            240, 335, 194, 207, 74, 299, 248, 185, 54, 255, 73, 239, 32, 292, 64, 193, 53, 200, 254, 42, 63, 184, 175,
            291, 31, 199, 247, 41, 20, 52, 238, 62, 174, 192, 246, 290, 183, 61, 237, 19, 40, 191, 30, 182, 3, 245, 173,
            29, 51, 236, 190, 39, 18, 172, 181, 2, 50, 28, 17, 235, 49, 171, 38, 180, 16, 37, 27, 26, 170, 169, 15, 1, 14,
            25, 13, 0
    };

    // Giá trị tích các lá trên chi 3
    private static final int[] THIRD_HAND_PRODUCTS = new int[] {
            8, 12, 18, 20, 27, 28, 30, 42, 44, 45, 50, 52, 63, 66, 68, 70, 75, 76, 78, 92, 98, 99, 102, 105, 110, 114,
            116, 117, 124, 125, 130, 138, 147, 148, 153, 154, 164, 165, 170, 171, 174, 175, 182, 186, 190, 195, 207, 222,
            230, 231, 238, 242, 245, 246, 255, 261, 266, 273, 275, 279, 285, 286, 290, 310, 322, 325, 333, 338, 343, 345,
            357, 363, 369, 370, 374, 385, 399, 406, 410, 418, 425, 429, 434, 435, 442, 455, 465, 475, 483, 494, 506, 507,
            518, 539, 555, 561, 574, 575, 578, 595, 598, 605, 609, 615, 627, 637, 638, 646, 651, 663, 665, 682, 715, 722,
            725, 741, 754, 759, 775, 777, 782, 805, 806, 814, 833, 845, 847, 861, 867, 874, 897, 902, 925, 931, 935, 957,
            962, 969, 986, 1001, 1015, 1023, 1025, 1045, 1054, 1058, 1066, 1083, 1085, 1102, 1105, 1127, 1131, 1173, 1178,
            1183, 1209, 1221, 1235, 1258, 1265, 1295, 1309, 1311, 1331, 1334, 1353, 1394, 1406, 1421, 1426, 1435, 1443,
            1445, 1463, 1479, 1495, 1519, 1547, 1558, 1573, 1581, 1587, 1595, 1599, 1615, 1653, 1682, 1702, 1705, 1729,
            1767, 1771, 1798, 1805, 1813, 1859, 1885, 1886, 1887, 1922, 1955, 2001, 2009, 2015, 2023, 2035, 2057, 2091,
            2093, 2109, 2139, 2146, 2185, 2197, 2233, 2255, 2261, 2294, 2299, 2337, 2378, 2387, 2405, 2431, 2465, 2523,
            2527, 2542, 2553, 2635, 2639, 2645, 2665, 2697, 2717, 2737, 2738, 2755, 2783, 2821, 2829, 2849, 2873, 2883,
            2945, 3034, 3059, 3145, 3157, 3179, 3211, 3219, 3289, 3335, 3362, 3367, 3441, 3451, 3485, 3509, 3515, 3553,
            3565, 3567, 3689, 3703, 3731, 3751, 3757, 3813, 3857, 3887, 3895, 3971, 4107, 4123, 4147, 4199, 4205, 4255,
            4301, 4403, 4433, 4477, 4495, 4551, 4669, 4693, 4715, 4805, 4807, 4879, 4901, 4913, 4921, 4961, 4991, 5043,
            5083, 5239, 5291, 5365, 5423, 5453, 5491, 5681, 5735, 5797, 5819, 5863, 5887, 5945, 5957, 6061, 6137, 6253,
            6293, 6355, 6409, 6479, 6601, 6647, 6727, 6845, 6851, 6859, 6877, 6919, 6929, 7163, 7337, 7429, 7511, 7585,
            7657, 7667, 7733, 7843, 8029, 8177, 8303, 8323, 8381, 8405, 8569, 8671, 8897, 8959, 8993, 9061, 9139, 9251,
            9269, 9361, 9367, 9583, 9889, 10013, 10051, 10127, 10373, 10469, 10571, 10619, 10693, 10933, 11063, 11191,
            11339, 11687, 11767, 11803, 11849, 11951, 12121, 12167, 12259, 12493, 12617, 12673, 13079, 13243, 13357, 13547,
            13949, 13981, 14297, 14467, 14801, 14911, 15059, 15283, 15341, 15457, 15979, 16031, 16169, 16337, 16399, 16523,
            16687, 17081, 17797, 17917, 18241, 18259, 18491, 19343, 19499, 19573, 19721, 20213, 20387, 20677, 21607, 21689,
            21793, 21853, 22103, 22591, 23273, 24149, 24389, 24679, 25789, 26011, 26071, 26381, 27347, 27869, 28577, 28823,
            29233, 29791, 31117, 31487, 31939, 33263, 34481, 34891, 35557, 36859, 38663, 39401, 39701, 42439, 43993, 47027,
            48749, 50653, 52111, 56129, 62197, 68921
    };

    // Chuỗi cho trường hợp chi 3, sảnh
    private static final short[] THIRD_HAND_STRAIGHTS = new short[] {
            0x0007, 0x000E, 0x001C, 0x0038, 0x0070, 0x00E0, 0x01C0, 0x0380, 0x0700, 0x0E00, 0x1003, 0x1C00
    };

    /**
     * Created lazily by getMauBinhInstance, and read or written only inside that synchronized
     * method, so concurrent first calls still build just one object.
     */
    private static MauBinhHandEvaluator instance;

    /**
     * Same object as getMauBinhInstance, returned as the base type.
     */
    public static PokerHandEvaluator getInstance() {
        return getMauBinhInstance();
    }

    /**
     * A static synchronized method locks the class object, so every call waits for the lock, not
     * only the first one; the null check makes the constructor run once.
     */
    public static synchronized MauBinhHandEvaluator getMauBinhInstance() {
        if (instance == null) {
            instance = new MauBinhHandEvaluator();
        }

        return instance;
    }

    /**
     * Three-card lists are scored by this class and mapped through convertThirdHandToPokerRank;
     * any other size, five-card hands included, goes to the superclass unchanged.
     */
    @Override
    public PokerRank evaluate(List<Card> cards) {
        if (cards.size() == 3) {
            return convertThirdHandToPokerRank(evaluateUnique(cards));
        }
        return super.evaluate(cards);
    }

    /**
     * For three cards, the loop and switch just copy the encoded cards at indexes 0, 1 and 2 into
     * c1 to c3. Card order does not change the score, because evalThreeHand only multiplies them.
     * For any other size, the superclass score is taken and two of its ranges are then rotated.
     */
    @Override
    public int evaluateUnique(List<Card> cards) {
        int result = 0;
        if (cards.size() == 3) {
            int c1 = 0, c2 = 0, c3 = 0;
            for (int i = 0; i < 3 && i < cards.size(); i++) {
                switch (i) {
                    case 0:
                        c1 = convertToInt(cards.get(i));
                        break;
                    case 1:
                        c2 = convertToInt(cards.get(i));
                        break;
                    case 2:
                        c3 = convertToInt(cards.get(i));
                        break;
                }
            }
            result = evalThreeHand(c1, c2, c3);
        } else {
            result = super.evaluateUnique(cards);
            // Xếp lại thứ hạng trong nhóm thùng phá sảnh và trong nhóm sảnh
            if (result > 1 && result < 11) {
                // Scores 2 to 10 rotate by one: 2 becomes 3, 9 becomes 10, and 10 wraps to 2,
                // since (10-1)%9+2 = 2. A score of 1 is outside the range and is kept.
                result = (result - 1) % 9 + 2;
            } else if (result > 1600 && result < 1610) {
                // Same rotation for 1601 to 1609: 1601 becomes 1602, and 1609 wraps to 1601, since
                // (1609-1600)%9+1601 = 1601. Scores 1600 and 1610 stay as they are.
                result = (result - 1600) % 9 + 1601;
            }
        }

        return result;
    }

    // Hàm chuyển giá trị trả về của chuỗi ba lá thành các giá trị trong PokerRank
    public PokerRank convertThirdHandToPokerRank(int val) {
        // Splits three-card scores into bands: 0 to 12 are three of a kind, 13 to 168 one pair,
        // and 169 upward high card. For example, 12 gives THREE_OF_A_KIND and 13 gives ONE_PAIR.
        // Only scores from evalThreeHand fit these bands.
        return val > 168 ? PokerRank.HIGH_CARD
                : (val > 12 ? PokerRank.ONE_PAIR : PokerRank.THREE_OF_A_KIND);
    }

    /**
     * Returns 1 when thirdHand's PokerRank has the smaller ordinal, -1 when it has the larger one,
     * and otherwise falls back to comparing scores. secondHand is then replaced locally by a
     * sorted copy, so the caller's list keeps its order.
     */
    public int compareHand(List<Card> thirdHand, List<Card> secondHand) {
        int compResult = 1; // Mặc định giả sử 3 > 2

        PokerRank secondHandRank = evaluate(secondHand);
        PokerRank thirdHandRank = evaluate(thirdHand);

        if (thirdHandRank.ordinal() < secondHandRank.ordinal()) {
            compResult = 1;
        } else if (thirdHandRank.ordinal() > secondHandRank.ordinal()) {
            compResult = -1;
        } else {
            // With equal ranks, sorting puts the most repeated values first, and only the first
            // three sorted cards of the second hand are scored as a three-card hand. So the fourth
            // and fifth cards never affect the result: third hand K,K,5 against second hand
            // Q,Q,9,7,4 compares K,K,5 with Q,Q,9.
            secondHand = sortHand(secondHand);
            int thirdHandUniqueVal = evaluateUnique(thirdHand);
            int secondHandUniqueVal = evaluateUnique(secondHand.subList(0, 3));
            // The smaller three-card score gives 1, matching the bands where three of a kind holds
            // the lowest scores; equal scores give 0.
            if (thirdHandUniqueVal < secondHandUniqueVal) {
                compResult = 1;
            } else if (thirdHandUniqueVal > secondHandUniqueVal) {
                compResult = -1;
            } else {
                compResult = 0;
            }
        }

        return compResult;
    }

    // Sắp xếp các lá trên 1 tay bài theo thứ tự giảm dần của số cặp
    private List<Card> sortHand(List<Card> handCards) {
        // Sorting works on a copy, so the caller's list, or a subList view of a larger list, is
        // not reordered.
        List<Card> sortedCards = new ArrayList<Card>(handCards);
        // Frequencies are counted against this list, which is built once before sorting, so the
        // comparator never reads a partly sorted list.
        final List<Integer> cardValues = new ArrayList<Integer>();
        for (int i = 0; i < sortedCards.size(); i++) {
            cardValues.add(sortedCards.get(i).getCardValueInPoker());
        }

        Collections.sort(sortedCards, new Comparator<Card>() {

            @Override
            public int compare(Card lhs, Card rhs) {
                int result = 0;

                // A higher frequency sorts first. Equal frequencies fall back to the negated
                // compareInPoker, which reverses its order. For 7,K,7,2,K, both pairs come before
                // the single 2, and the pairs are ordered by the reversed comparison.
                int frequency1 = Collections.frequency(cardValues, lhs.getCardValueInPoker());
                int frequency2 = Collections.frequency(cardValues, rhs.getCardValueInPoker());
                if (frequency1 < frequency2) {
                    result = 1;
                } else if (frequency1 > frequency2) {
                    result = -1;
                } else {
                    result = -lhs.compareInPoker(rhs);
                }

                return result;
            }
        });
        return sortedCards;
    }

    // Kiểm tra chi 3 có được tính là thùng hay không
    public boolean isThirdHandFlush(List<Card> thirdHand) {
        // Reads only indexes 0 to 2, so a shorter list throws and any extra cards are ignored.
        int c1 = convertToInt(thirdHand.get(0));
        int c2 = convertToInt(thirdHand.get(1));
        int c3 = convertToInt(thirdHand.get(2));
        // The AND keeps a bit of the 0xF000 nibble only when all three encoded cards have it set,
        // so any shared bit there counts as a flush.
        return (c1 & c2 & c3 & 0xF000) > 0;
    }

    // Kiểm tra chi 3 có được tính là sảnh hay không
    public boolean isThirdHandStraight(List<Card> thirdHand) {
        int c1 = convertToInt(thirdHand.get(0));
        int c2 = convertToInt(thirdHand.get(1));
        int c3 = convertToInt(thirdHand.get(2));
        // ORs the three cards, drops the low 16 bits, and looks up the remaining mask, cast to
        // short, in THIRD_HAND_STRAIGHTS. Binary search needs that array kept in ascending order,
        // and a non-negative index means a match.
        return Arrays.binarySearch(THIRD_HAND_STRAIGHTS, (short) ((c1 | c2 | c3) >> 16)) > -1;
    }

    /**
     * Needs at least 13 cards: indexes 0-4 are the first hand, 5-9 the second and 10-12 the third,
     * all as views of the caller's list. Checks run in a fixed order, and the first match is
     * returned: thirteen-card straight, then full flush or full straight, then six pairs, else
     * NONE.
     */
    public MauBinhRank evaluateAllHands(List<Card> cards) {
        List<Card> firstHand = cards.subList(0, 5);
        List<Card> secondHand = cards.subList(5, 10);
        List<Card> thirdHand = cards.subList(10, 13);

        int firstHandValue = evaluateUnique(firstHand);
        int secondHandValue = evaluateUnique(secondHand);

        // The first two hands use the superclass conversion of the rotated five-card score, while
        // the third goes through evaluate and the three-card bands.
        PokerRank firstHandRank = convertToPokerRank(firstHandValue);
        PokerRank secondHandRank = convertToPokerRank(secondHandValue);

        PokerRank thirdHandRank = evaluate(thirdHand);

        // Each v holds the OR of its hand's encoded cards. The straight test below needs the OR of
        // all thirteen, shifted down 16 bits, to equal exactly 0x1FFF, meaning its thirteen low
        // bits are set and none above.
        int v1 = 0, v2 = 0, v3 = 0;
        for (Card card : firstHand) {
            v1 |= convertToInt(card);
        }
        for (Card card : secondHand) {
            v2 |= convertToInt(card);
        }
        for (Card card : thirdHand) {
            v3 |= convertToInt(card);
        }

        // Sảnh rồng
        if (((v1 | v2 | v3) >> 16) == 0x1FFF) {
            return MauBinhRank.THIRTEEN_CARD_STRAIGHT;
        }

        // Nếu 2 chi đầu cùng là sảnh hoặc là thùng thì xét xem 3 chi có cũng là như vậy
        if (firstHandRank == secondHandRank) {
            // With equal first and second ranks, two flushes need a flush in the third hand, and
            // two straights need a straight there. Two straight flushes accept a third hand that
            // is either, testing flush first, so a third hand that is both gives FULL_FLUSH.
            if (firstHandRank == PokerRank.FLUSH && isThirdHandFlush(thirdHand)) {
                return MauBinhRank.FULL_FLUSH;  // 3 cái thùng
            } else if (firstHandRank == PokerRank.STRAIGHT && isThirdHandStraight(thirdHand)) {
                return MauBinhRank.FULL_STRAIGHT; // 3 cái sảnh
            } else if (firstHandRank == PokerRank.STRAIGHT_FLUSH) { // Trường hợp chi 3 là dạng thùng phá sảnh
                if (isThirdHandFlush(thirdHand)) {
                    return MauBinhRank.FULL_FLUSH;
                } else if (isThirdHandStraight(thirdHand)) {
                    return MauBinhRank.FULL_STRAIGHT;
                }
            }
        }

        // Nếu 1 chi thùng phá sảnh still assume that nếu chi 2 là thùng hoặc sảnh thì chi 3 cũng phải là thùng hoặc
        // sảnh để được tính vào thùng phá sảnh trùng chi

        // Nếu 1 trong 2 chi là thùng phá sảnh thì chỉ có 1 chi cần là sảnh hay thùng
        boolean isThirdHandFlush = isThirdHandFlush(thirdHand);
        boolean isThirdHandStraight = isThirdHandStraight(thirdHand);
        // In mixed cases, a straight flush in one five-card hand counts with a plain flush or
        // straight in the other, if the third hand matches that plain kind. For example, a
        // first-hand straight flush, a second-hand flush and a three-card flush give FULL_FLUSH.
        if (firstHandRank == PokerRank.STRAIGHT_FLUSH) {
            if (secondHandRank == PokerRank.FLUSH && isThirdHandFlush) {
                return MauBinhRank.FULL_FLUSH;
            } else if (secondHandRank == PokerRank.STRAIGHT && isThirdHandStraight) {
                return MauBinhRank.FULL_STRAIGHT;
            }
        }

        // Mirrors the check above, with the two five-card hands swapped.
        if (secondHandRank == PokerRank.STRAIGHT_FLUSH) {
            if (firstHandRank == PokerRank.FLUSH && isThirdHandFlush) {
                return MauBinhRank.FULL_FLUSH;
            } else if (firstHandRank == PokerRank.STRAIGHT && isThirdHandStraight) {
                return MauBinhRank.FULL_STRAIGHT;
            }
        }

        // Six pairs needs two pairs, two pairs and one pair, and the three leftover single cards
        // must also form a pair among themselves.
        if (firstHandRank == PokerRank.TWO_PAIRS && secondHandRank == PokerRank.TWO_PAIRS && thirdHandRank == PokerRank.ONE_PAIR) {
            List<Card> firstHand_ = sortHand(firstHand);
            // Reversing the frequency-sorted copy moves each hand's single card to the front:
            // 5,5,9,9,K sorts with the pairs first and K last, so index 0 becomes K.
            Collections.reverse(firstHand_);
            List<Card> secondHand_ = sortHand(secondHand);
            Collections.reverse(secondHand_);
            List<Card> thirdHand_ = sortHand(thirdHand);
            Collections.reverse(thirdHand_);

            // Scores the three singles as a three-card hand. For hands 5,5,9,9,K and 3,3,J,J,K and
            // 8,8,2, the singles K, K and 2 give ONE_PAIR, so SIX_PAIRS is returned. Three equal
            // singles score as three of a kind and do not qualify.
            if (convertThirdHandToPokerRank(evalThreeHand(convertToInt(firstHand_.get(0)),
                    convertToInt(secondHand_.get(0)), convertToInt(thirdHand_.get(0)))) == PokerRank.ONE_PAIR) {
                return MauBinhRank.SIX_PAIRS;
            }
        }

        return MauBinhRank.NONE;
    }

    /**
     * Only a straight flush or four of a kind in the first five-card hand maps to a special rank;
     * every other PokerRank gives NONE.
     */
    public MauBinhRank evaluateFirstHand(List<Card> cards) {
        PokerRank handRank = evaluate(cards);
        MauBinhRank specialRank = MauBinhRank.NONE;

        switch (handRank) {
            case STRAIGHT_FLUSH:
                specialRank = MauBinhRank.STRAIGHT_FLUSH_FIRST_HAND;
                break;
            case FOUR_OF_A_KIND:
                specialRank = MauBinhRank.FOUR_OF_A_KIND_FIRST_HAND;
                break;
            default:
                specialRank = MauBinhRank.NONE;
                break;
        }

        return specialRank;
    }

    /**
     * Works like evaluateFirstHand, but for the middle hand, where a full house also counts.
     */
    public MauBinhRank evaluateSecondHand(List<Card> cards) {
        PokerRank handRank = evaluate(cards);
        MauBinhRank specialRank = MauBinhRank.NONE;

        switch (handRank) {
            case STRAIGHT_FLUSH:
                specialRank = MauBinhRank.STRAIGHT_FLUSH_SECOND_HAND;
                break;
            case FULL_HOUSE:
                specialRank = MauBinhRank.FULL_HOUSE_SECOND_HAND;
                break;
            case FOUR_OF_A_KIND:
                specialRank = MauBinhRank.FOUR_OF_A_KIND_SECOND_HAND;
                break;
            default:
                specialRank = MauBinhRank.NONE;
                break;
        }

        return specialRank;
    }

    /**
     * A three-card list reaches THREE_OF_A_KIND only through scores 0 to 12 of the table; a list
     * of any other size uses the superclass rank instead.
     */
    public MauBinhRank evaluateThirdHand(List<Card> cards) {
        MauBinhRank specialRank = MauBinhRank.NONE;

        if (evaluate(cards) == PokerRank.THREE_OF_A_KIND) {
            specialRank = MauBinhRank.THREE_OF_A_KIND_THIRD_HAND;
        }

        return specialRank;
    }

    /**
     * Scores three encoded cards by the product of their low bytes, so card order does not matter.
     * THIRD_HAND_PRODUCTS must stay in ascending order for the binary search, and THIRD_HAND_VALUE
     * must keep the same indexes, because the found index is used directly in it. Each low byte is
     * at most 255, so the product stays well inside int range.
     */
    private int evalThreeHand(int c1, int c2, int c3) {
        int value = (c1 & 0xFF) * (c2 & 0xFF) * (c3 & 0xFF);
        // A product missing from THIRD_HAND_PRODUCTS makes binarySearch return a negative index,
        // and the array access then throws ArrayIndexOutOfBoundsException.
        return THIRD_HAND_VALUE[Arrays.binarySearch(THIRD_HAND_PRODUCTS, value)];
    }
}
