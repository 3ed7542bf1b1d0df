/*
 * Stores a 4x4 transform in 16.16 fixed point and offers three ways to fill it: identity, a
 * perspective projection from frustum bounds, and a camera pose built from a cosine and sine pair
 * plus two offsets, then inverted. All arithmetic goes through FixedMath, so every value,
 * including vector components, must already be in 16.16 form. applyTo transforms a column vector,
 * and the static multiply composes two matrices into a third.
 */
package tennis;

/** Represents a 4x4 matrix using 16.16 fixed point numbers.
 */
public class Matrix
{
	/**
	 * Row-major layout: mRC is row R, column C, and applyTo dots row R with the vector to produce
	 * component R.
	 */
	private int m00, m01, m02, m03,
				m10, m11, m12, m13,
				m20, m21, m22, m23,
				m30, m31, m32, m33;
	
	/**
	 * Reads vector and matrix fully before writing only through result, but each result component
	 * is written as soon as it is computed, so passing the same Vec3 as vector and result corrupts
	 * the later components.
	 */
	public static void applyTo( Matrix matrix, Vec3 vector, Vec3 result )
	{
		// column vector
		result.x = FixedMath.multiply( matrix.m00, vector.x ) + FixedMath.multiply( matrix.m01, vector.y ) + FixedMath.multiply( matrix.m02, vector.z ) + 
				   FixedMath.multiply( matrix.m03, vector.w );
		result.y = FixedMath.multiply( matrix.m10, vector.x ) + FixedMath.multiply( matrix.m11, vector.y ) + FixedMath.multiply( matrix.m12, vector.z ) + 
				   FixedMath.multiply( matrix.m13, vector.w );
		result.z = FixedMath.multiply( matrix.m20, vector.x ) + FixedMath.multiply( matrix.m21, vector.y ) + FixedMath.multiply( matrix.m22, vector.z ) + 
				   FixedMath.multiply( matrix.m23, vector.w );
		result.w = FixedMath.multiply( matrix.m30, vector.x ) + FixedMath.multiply( matrix.m31, vector.y ) + FixedMath.multiply( matrix.m32, vector.z ) + 
				   FixedMath.multiply( matrix.m33, vector.w );
	}	
	
	/**
	 * Treats both inputs as affine: the bottom rows of a and b are never read, and a's translation
	 * column is added directly.
	 */
	public static void multiply( Matrix a, Matrix b, Matrix result )
	{
		result.m00 = FixedMath.multiply( a.m00, b.m00 ) + FixedMath.multiply( a.m01, b.m10 ) + FixedMath.multiply( a.m02, b.m20 );
		result.m01 = FixedMath.multiply( a.m00, b.m01 ) + FixedMath.multiply( a.m01, b.m11 ) + FixedMath.multiply( a.m02, b.m21 );
		result.m02 = FixedMath.multiply( a.m00, b.m02 ) + FixedMath.multiply( a.m01, b.m12 ) + FixedMath.multiply( a.m02, b.m22 );
		result.m03 = FixedMath.multiply( a.m00, b.m03 ) + FixedMath.multiply( a.m01, b.m13 ) + FixedMath.multiply( a.m02, b.m23 ) + a.m03;
		
		result.m10 = FixedMath.multiply( a.m10, b.m00 ) + FixedMath.multiply( a.m11, b.m10 ) + FixedMath.multiply( a.m12, b.m20 );
		result.m11 = FixedMath.multiply( a.m10, b.m01 ) + FixedMath.multiply( a.m11, b.m11 ) + FixedMath.multiply( a.m12, b.m21 );
		result.m12 = FixedMath.multiply( a.m10, b.m02 ) + FixedMath.multiply( a.m11, b.m12 ) + FixedMath.multiply( a.m12, b.m22 );
		result.m13 = FixedMath.multiply( a.m10, b.m03 ) + FixedMath.multiply( a.m11, b.m13 ) + FixedMath.multiply( a.m12, b.m23 ) + a.m13;
		
		result.m20 = FixedMath.multiply( a.m20, b.m00 ) + FixedMath.multiply( a.m21, b.m10 ) + FixedMath.multiply( a.m22, b.m20 );
		result.m21 = FixedMath.multiply( a.m20, b.m01 ) + FixedMath.multiply( a.m21, b.m11 ) + FixedMath.multiply( a.m22, b.m21 );
		result.m22 = FixedMath.multiply( a.m20, b.m02 ) + FixedMath.multiply( a.m21, b.m12 ) + FixedMath.multiply( a.m22, b.m22 );
		result.m23 = FixedMath.multiply( a.m20, b.m03 ) + FixedMath.multiply( a.m21, b.m13 ) + FixedMath.multiply( a.m22, b.m23 ) + a.m23;

		// Forcing the bottom row to 0 0 0 1 means a projection from setTransform loses its
		// perspective row if composed here.
		result.m30 = 0;
		result.m31 = 0;
		result.m32 = 0;
		result.m33 = FixedMath.toFixed( 1 );
	}	

	public Matrix()
	{
		reset();
	}
	
	public void reset()
	{
		m00 = m11 = m22 = m33 = FixedMath.toFixed( 1 );
		m01 = m02 = m03 = m10 = m12 = m13 = m20 = m21 =
		m23 = m30 = m31 = m32 = 0;
	}
	
	/**
	 * Follows the standard frustum projection layout; a zero-width range such as r equal to l
	 * makes the divisor zero.
	 */
	public void setTransform( int l, int r, int b, int t, int n, int f )
	{
		final int twoN = FixedMath.multiply( FixedMath.toFixed( 2 ), n );
		final int twoNF = FixedMath.multiply( twoN, f );

		reset();
		
		m00 = FixedMath.divide( twoN, r - l );
		m02 = FixedMath.divide( r + l, r - l );
		
		m11 = FixedMath.divide( twoN, t - b );
		m12 = FixedMath.divide( t + b, t - b );
		
		m22 = FixedMath.divide( -( f + n ), f - n );
		m23 = FixedMath.divide( -twoNF, f - n );
		
		// Puts -z into w so the later divide by w gives perspective.
		m32 = FixedMath.toFixed( -1 );
		m33 = 0;
	}


	/**
	 * Rotates about the x axis only, with c and s expected to be a cosine and sine, and places tx
	 * and ty as the y and z translation.
	 */
	public void setPose( int c, int s, int tx, int ty )
	{		
		reset();
		final int one = FixedMath.toFixed( 1 );

		// mirror
		m00 = one;
		m01 = 0;
		m02 = 0;
		m03 = 0;

		m10 = 0;
		m11 = c;
		m12 = -s;
		m13 = tx;

		m20 = 0;
		m21 = s;
		m22 = c;
		m23 = ty;

		m30 = 0;
		m31 = 0;
		m32 = 0;
		m33 = one;
		
		// Turns the pose into its inverse, mapping world to the pose's local frame.
		invertRigid();
	}

	/**
	 * Valid only when the upper 3x3 is a pure rotation and the bottom row is 0 0 0 1, as setPose
	 * guarantees.
	 */
	public void invertRigid()
	{		
		final int t04 = m01;
		m01 = m10;
		m10 = t04;
		
		final int t08 = m02;
		m02 = m20;
		m20 = t08;		
		
		final int t12 = m12;
		m12 = m21;
		m21 = t12;

		// translate
		final int p0 = FixedMath.multiply( m00, m03 ) + FixedMath.multiply( m01, m13 ) + FixedMath.multiply( m02, m23 );
		final int p1 = FixedMath.multiply( m10, m03 ) + FixedMath.multiply( m11, m13 ) + FixedMath.multiply( m12, m23 );
		final int p2 = FixedMath.multiply( m20, m03 ) + FixedMath.multiply( m21, m13 ) + FixedMath.multiply( m22, m23 );
		
		// Negating gives the inverse translation. For example, with c one, s zero and tx five, p1
		// becomes five, so m13 ends as minus five.
		m03 = -p0;
		m13 = -p1;
		m23 = -p2;
	}
	
}
