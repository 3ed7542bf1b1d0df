/*
 * Draws random values from one shared Random: a weighted 0 or 1, and an index below count.
 */
package tennis;

import java.util.Random;

public class RandomUtil
{
    private static Random random = new Random();

    // Returns 1 with a probability of a / (a + b), otherwise 0.
    public static int chance(int a, int b)
    {
        a <<= 16;
        b <<= 16;
        int total = a + b;

        if (total == 0)
        {
            total = 1;
        }

        // Java's % keeps the dividend's sign, hence the flip; chance(1, 3) makes total 262144 and
        // returns 1 when rnd is below 65536.
        int rnd = random.nextInt() % total;
        if (rnd < 0)
        {
            rnd = -rnd;
        }

        return (rnd < a) ? 1 : 0;
    }

    public static int nextIndex(int count)
    {
        if (count == 0)
        {
            count = 1;
        }

        // Masking the sign bit keeps the result in 0..count-1, and a count of 0 is treated as 1,
        // which gives 0.
        return (random.nextInt() & 0x7FFFFFFF) % count;
    }
}
