package org.bramenix.circularprogress;

public final class R {
	public static final class array {
		public static final int circular_default_color_sequence=0x7f030002;
	}
	public static final class color {
		public static final int circular_blue=0x7f060034;
		public static final int circular_green=0x7f060035;
		public static final int circular_red=0x7f060036;
		public static final int circular_yellow=0x7f060037;
	}
	public static final class dimen {
		public static final int circular_default_border_width=0x7f070056;
	}
	public static final class integer {
		public static final int circular_default_angleAnimationDurationMillis=0x7f0a0005;
		public static final int circular_default_miniSweepAngle=0x7f0a0006;
		public static final int circular_default_sweepAnimationDuration=0x7f0a0007;
	}
	public static final class styleable {
		public static final int[] CircularProgressView = {
			0x7f040033, 0x7f04004c, 0x7f040085, 0x7f04013c,
			0x7f0401ec
		};
public static final int CircularProgressView_angleAnimationDurationMillis=0;
public static final int CircularProgressView_borderWidth=1;
public static final int CircularProgressView_colorSequence=2;
public static final int CircularProgressView_minSweepAngle=3;
public static final int CircularProgressView_sweepAnimationDurationMillis=4;
	}
}
