/*
 * Keeps a colour in both RGB form and HSV form and keeps the two in step. Each RGB setter
 * recomputes HSV through fromRgb, and each HSV setter or adjustment recomputes RGB through toRgb.
 * Hue is in degrees, saturation and value run 0–100, and a grey has the hue 0x7fffffff as a "no
 * hue" marker. All the arithmetic is integer, so a round trip between the forms can drift by a
 * unit.
 */
package tennis;

public class HsvColor {
	public int red;
	public int green;
	public int blue;
	public int hue;
	public int saturation;
	public int value;

	public HsvColor()
	{
		red = 0;
		green = 0;
		blue = 0;
		hue = 0;
		saturation = 0;
		value = 0;
		return;
	}

	public HsvColor(int r, int g, int b)
	{
		red = 0;
		green = 0;
		blue = 0;
		hue = 0;
		saturation = 0;
		value = 0;
		setRgb(r, g, b);
	}

	public void setRgb(int r, int g, int b)
	{
		red = r;
		green = g;
		blue = b;
		fromRgb();
		return;
	}

	private int clamp(int v)
	{
		if (v < 0)
		{
			v = 0;
		} else if (v > 100)
		{
			v = 100;
		}
		return v;
	}

	public void setHsv(int h, int s, int v)
	{
		// (h + 360) % 360 wraps h from -360 upward into 0–359: -90 becomes 270 and 400 becomes 40.
		// The marker is stored unchanged, so a caller can ask for a grey.
		if (h != 0x7fffffff)
		{
			hue = (h + 360) % 360;
		} else
		{
			hue = h;
		}
		saturation = clamp(s);
		value = clamp(v);
		toRgb();
		return;
	}

	private void fromRgb()
	{
		int minVal;
		int maxVal;
		int delta;

		minVal = Math.min(red, Math.min(green, blue));
		maxVal = Math.max(red, Math.max(green, blue));
		// For example, a maximum channel of 128 gives 128*100/255 = 50.
		value = maxVal * 100 / 255;
		// A maximum of 0 is black, and this test avoids dividing by zero.
		if (maxVal != 0)
		{
			saturation = 100 * (maxVal - minVal) / maxVal;
		} else
		{
			saturation = 0;
		}
		if (saturation == 0)
		{
			hue = 0x7fffffff;
		} else
		{
			// delta is above zero here, because a nonzero saturation needs maxVal > minVal. A
			// near-grey such as 255/254/254 rounds to saturation 0 and takes the marker branch
			// instead.
			delta = maxVal - minVal;
			if (red == maxVal)
			{
				hue = 100 * (green - blue) / delta;
			} else if (green == maxVal)
			{
				hue = 200 + 100 * (blue - red) / delta;
			} else if (blue == maxVal)
			{
				hue = 400 + 100 * (red - green) / delta;
			}
		}
		// Hue is first computed in hundredths of a sixth of the circle, then turned into degrees.
		// For pure green it is 200, giving 200*60/100 = 120. The no-hue marker is kept as is.
		if (hue != 0x7fffffff)
		{
			hue = hue * 60 / 100;
		}
		// Red as the maximum with blue above green gives a negative result, e.g. -50 → -30, which
		// wraps to 330.
		if (hue < 0)
		{
			hue += 360;
		}
		return;
	}

	private void toRgb()
	{
		int sx;
		int vx;
		int sel;
		int sub1;
		int sub2;
		int sub3;

		sx = saturation * 255 / 100;
		vx = value * 255 / 100;
		// A zero saturation writes grey only when the hue is the marker; with a real hue, red,
		// green and blue are left as they were.
		if (sx == 0)
		{
			if (hue == 0x7fffffff)
			{
				red = vx;
				green = vx;
				blue = vx;
			}
		} else
		{
			if (hue == 360)
			{
				hue = 0;
			}
			// sel picks the 60-degree sector, and sub1 is the position inside it scaled to 0–255.
			// For hue 90, sel = 1 and sub1 = 255*30/60 = 127.
			sel = hue / 60;
			sub1 = 255 * (hue % 60) / 60;
			sub2 = vx * (255 - sx) / 255;
			sub3 = vx * (255 - sx * sub1 / 255) / 255;
			// sub1 is overwritten only after sub3 has read it as the in-sector fraction; it then
			// holds the rising channel, while sub3 falls and sub2 is the floor.
			sub1 = vx * (255 - sx * (255 - sub1) / 255) / 255;
			switch (sel)
			{
			case 0:
				red = vx;
				green = sub1;
				blue = sub2;
				break;
			case 1:
				red = sub3;
				green = vx;
				blue = sub2;
				break;
			case 2:
				red = sub2;
				green = vx;
				blue = sub1;
				break;
			case 3:
				red = sub2;
				green = sub3;
				blue = vx;
				break;
			case 4:
				red = sub1;
				green = sub2;
				blue = vx;
				break;
			case 5:
				red = vx;
				green = sub2;
				blue = sub3;
				break;
			}
		}
		return;
	}

	public void adjustSaturationAndValue(int h, int s, int v)
	{
		int boost;
		int midValue;
		int threshold;

		// A temporary hue-driven rule: values at or below threshold = 50 - v are scaled from
		// boost (a threshold of 0 leaves only value 0, which keeps boost), those above map
		// linearly toward 100. Note h is reused as the new saturation.
		boost = 2 * v * s / 100;
		midValue = value + (s >> 1);
		threshold = -v + 50;
		hue = h;
		// For s = 60 this gives 80 - 12 = 68.
		h = 4 * s / 3 - s * s / 300;
		if (value <= threshold)
		{
			saturation = h;
		} else
		{
			saturation = (h - h * threshold / (threshold - 100)) +
				h * value / (threshold - 100);
		}
		if (value <= threshold)
		{
			value = boost + (midValue - boost) * value / Math.max(threshold, 1);
		} else
		{
			value = (100 - 100 * (100 - midValue) / (100 - threshold)) +
				(100 - midValue) * value / (100 - threshold);
		}
		// A clamped value of 0 forces saturation to 0, and a saturation of 0 sets the marker, so
		// toRgb then writes an equal grey on all three channels.
		value = clamp(value);
		if (value == 0)
		{
			saturation = 0;
		}
		saturation = clamp(saturation);
		if (saturation == 0)
		{
			hue = 0x7fffffff;
		}
		toRgb();
		return;
	}
}
