package com.draviria.match3;

import com.badlogic.gdx.math.Matrix3;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.GdxRuntimeException;

/**
 * SymmetricParabolaAlongY is used to find the Parameters of a Symmetric Parabola
 * 
 * <p>A singular matrix makes the inversion throw a GdxRuntimeException, which is caught and printed.
 * <p>It acts on two sets of points given and finds parameters "a" ,"b" ,"c" of 
 * standard parabola y = ax<sup>2</sup> + bx + c
 * @see GdxRuntimeException
 *
 */
public class SymmetricParabolaAlongY{

	private float[] 	params;
	
	/**
	 * The constructor creates a symmetric Parabola between two points and calculates its parameters 
	 * @param stPoint
	 * @param Vertex
	 */
	public SymmetricParabolaAlongY(Vector2 stPoint,Vector2 Vertex){
		params = new float[3];
		
		Vector2 endPoint = new Vector2(0, 0);
		// The start point is mirrored across the vertex's x at the same y: a start of (0,0) and a
		// vertex of (50,100) give an end of (100,0).
		endPoint.x = 2 * Vertex.x - stPoint.x;
		endPoint.y = stPoint.y;
		
		findTheParameters(stPoint,Vertex,endPoint);
	}

	/**
	 * Finds the Parameters of y=ax*2+b*x+c
	 * @param point1
	 * @param point2
	 * @param point3
	 */
	private void findTheParameters(Vector2 point1,Vector2 point2,Vector2 point3){

		/** Values of x and x*2 are used in calculation to find x values*/
		/* [ (a) ] [ f^2  f  1] [Element 1]
		 * [ (b) ] [ s^2  s  1] [Element 2]
		 * [ (c) ] [ t^2  t  1] [Element 3]
		 */
		Matrix3 inputXValues = new Matrix3();
		// Matrix3 is column-major, so each point fills one column (x², x, 1); this holds the
		// transpose of the usual system.
		inputXValues.val[0] = point1.x * point1.x;
		inputXValues.val[1] = point1.x;
		inputXValues.val[2] = 1;
		inputXValues.val[3] = point2.x * point2.x;
		inputXValues.val[4] = point2.x;
		inputXValues.val[5] = 1;
		inputXValues.val[6] = point3.x * point3.x;
		inputXValues.val[7] = point3.x;
		inputXValues.val[8] = 1;

		/** Values of y are used in calculation to find y values*/
		Matrix3 inputYValues = new Matrix3();
		// The y values fill row 0 (val[0], val[3], val[6]), so row 0 of Y x X⁻¹ is (a, b, c).
		inputYValues.val[0] = point1.y;
		inputYValues.val[1] = 0;
		inputYValues.val[2] = 0;
		inputYValues.val[3] = point2.y;
		inputYValues.val[4] = 0;
		inputYValues.val[5] = 0;
		inputYValues.val[6] = point3.y;
		inputYValues.val[7] = 0;
		inputYValues.val[8] = 0;

		// Invert the Matrix --- x-values must be Non-Singular for being Invertible
		try{
			// Points that share an x make the matrix singular; the exception is then printed
			// and the parameters are left at zero.
			inputXValues.inv();
		}
		catch(GdxRuntimeException e) {
			e.printStackTrace();
			return;
		}

		Matrix3 parameters = inputYValues.mul(inputXValues);

		// a, b and c are read from row 0.
		params[0]  =parameters.val[0];
		params[1]  =parameters.val[3];
		params[2]  =parameters.val[6];
	}

	/**
	 * Returns the parameters of the parabola;
	 */
	public float[] getParams() {

		return params;
	}
	
	/**
	 * Finds the Minimum X value along the parabola for a given value of y
	 * @param y
	 */
	public float getMinXForY(float y) {
		float x1;
		// When a is 0 the curve is a line, solved as x = (y - c)/b. For the example points,
		// a=-0.04, b=4, c=0, and y=0 gives roots 0 and 100.
		if(params[0]!=0){
			
		// For a y beyond the vertex the square root is NaN, and so is the result.
		double det = (Math.sqrt((params[1] * params[1]) - (4 * params[0] * (params[2] - y)))); 

		x1 = (float)(-params[1] - det)/(2*params[0]); 
		float x2 = (float)(-params[1] + det)/(2*params[0]);
		x1 = x1<=x2?x1:x2;
		}
		else
			x1 = (y-params[2])/params[1];
		
		return x1;
	}
	
	/**
	 * Finds the Maximum X value along the parabola for a given value of y
	 * @param y
	 */
	public float getMaxXForY(float y) {
		float x1;
		if(params[0]!=0){
			
		double det = (Math.sqrt((params[1] * params[1]) - (4 * params[0] * (params[2] - y)))); 

		x1 = (float)(- params[1] - det)/(2*params[0]); 
		float x2 = (float)(-params[1] + det)/(2*params[0]);
		x1 = x1>x2?x1:x2;
		}
		else
			x1 = (y-params[2])/params[1];
			
		return x1;
	}
}
