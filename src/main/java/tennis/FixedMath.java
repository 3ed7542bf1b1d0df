/*
 * Fixed-point arithmetic on plain ints with 16 fractional bits, so ONE is 65536. toFixed and
 * fromRatio build values; for example, fromRatio(2, 5000) gives 163840 for 2.5. multiply and
 * divide work through 64-bit intermediates, and round and toDecimalString convert back. lookup
 * interpolates linearly in a static table of eleven entries.
 */
package tennis;

public final class FixedMath
{
	public static final int FRAC_BITS = 16;
	public static final int SCALE_8 = 8;
	private static final int HALF_ONE = 32768;
	public static final int ONE = 65536;
	private static final int FIFTH = 13107;

	private static int[] LOOKUP_TABLE = {
		fromRatio(1, 0), fromRatio(1, 2214), fromRatio(1, 4918), fromRatio(1, 8221),
		fromRatio(2, 2255), fromRatio(2, 7183), fromRatio(3, 3201), fromRatio(4, 552),
		fromRatio(4, 9530), fromRatio(6, 496), fromRatio(7, 3891)
	};

	public static int multiply(int a, int b)
	{
		// The long product keeps 32 fractional bits before the shift: 2.0 × 1.5 is 131072 × 98304
		// >> 16 = 196608, or 3.0.
		return (int) ((long) a * (long) b >> 16);
	}

	public static int divide(int a, int b)
	{
		// A zero divisor is replaced by raw 1, giving a << 16 truncated to int instead of an
		// ArithmeticException.
		if (b == 0)
		{
			b = 1;
		}
		return (int) (((long) a << 16) / b);
	}

	public static int toFixed(int val)
	{
		return val << 16;
	}

	public static int round(int val)
	{
		if (val > 0)
		{
			return val + HALF_ONE >> FRAC_BITS;
		}
		return -(-val + HALF_ONE >> FRAC_BITS);
	}

	public static int fromRatio(int a, int b)
	{
		return toFixed(a) + divide(toFixed(b), toFixed(10000));
	}

	// bitwise integer square root of the raw value, shifted into 16.16 fixed point
	public static int sqrt(int val)
	{
		// Sixteen passes each bring two more bits of val, read unsigned, into remainder. Shifting
		// the root left by 8 turns sqrt(raw) into the fixed result, so 4.0 (262144) gives root 512
		// and then 131072, or 2.0.
		int counter = 15;
		int result = 0;
		int remainder = 0;
		int base = val;
		do
		{
			remainder = remainder << 2 | base >>> 30;
			base <<= 2;
			result <<= 1;
			int test = (result << 1) + 1;
			if (remainder >= test)
			{
				remainder -= test;
				result++;
			}
		} while (counter-- != 0);
		return result << 8;
	}

	public static String toDecimalString(int val)
	{
		String s = "";
		if (val < 0)
		{
			s = new StringBuffer().append(s).append("-").toString();
			val = -val;
		}
		int whole = val >> 16;
		s = new StringBuffer().append(s).append(whole).append(".").toString();
		int frac = (val - (whole << 16)) * 10000 >> 16;
		if (frac >= 1000)
		{
			s = new StringBuffer().append(s).append(frac).toString();
		}
		else
		{
			s = new StringBuffer().append(s).append("0").toString();
			if (frac >= 100)
			{
				s = new StringBuffer().append(s).append(frac).toString();
			}
			else
			{
				s = new StringBuffer().append(s).append("0").toString();
				if (frac >= 10)
				{
					s = new StringBuffer().append(s).append(frac).toString();
				}
				else
				{
					s = new StringBuffer().append(s).append("0").toString();
					s = new StringBuffer().append(s).append(frac).toString();
				}
			}
		}
		return s;
	}

	public static int lookup(int percent)
	{
		int bucket = percent / FIFTH;
		if (percent < 0)
		{
			return ONE;
		}
		if (bucket >= 10)
		{
			return LOOKUP_TABLE[10];
		}
		int lo = LOOKUP_TABLE[bucket];
		int hi = LOOKUP_TABLE[bucket + 1];
		// Input 0.3 (19660) falls in bucket 1 with local 6553 / 13107 ≈ 0.5, so the result lies
		// about halfway between entries 1 and 2. Negative input gives ONE, and bucket 10 or above
		// gives the last entry.
		int local = divide(percent - bucket * FIFTH, FIFTH);
		int scaled = multiply(local, hi - lo);
		return lo + scaled;
	}
}
