/*
 * Fits a parabola y = ax² + bx + c with a vertical axis through the given vertex, and solves it
 * for the x values at a given height. The constructor derives a third point, solves the 3×3 system
 * once and stores a, b and c in params. The two query methods then use those stored coefficients.
 */
package com.draviria.jewelmountain;

import com.badlogic.gdx.math.Matrix3;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.GdxRuntimeException;

public class SymmetricParabolaAlongY {
	private float[] params = new float[3];
	
	public SymmetricParabolaAlongY(Vector2 startPoint, Vector2 Vertex){
		Vector2 endPoint	= new Vector2(0,0);
		// Mirror the start point across the vertex's x so that the three points are symmetric; for
		// example, start (0,0) and vertex (1,1) give end (2,0).
		endPoint.x			= 2*Vertex.x - startPoint.x;
		endPoint.y 			= startPoint.y;
		
		findTheParameters(startPoint, Vertex, endPoint);
	}
	
	private void findTheParameters(Vector2 point1, Vector2 point2, Vector2 point3){
		// Matrix3 is column-major, so each column holds (x², x, 1) for one point, and the y values
		// fill only the first row of the second matrix.
		Matrix3 inputXValues= new Matrix3();
		inputXValues.val[0]	= point1.x*point1.x;
		inputXValues.val[1]	= point1.x;
		inputXValues.val[2]	= 1;
		inputXValues.val[3]	= point2.x*point2.x;
		inputXValues.val[4]	= point2.x;
		inputXValues.val[5]	= 1;
		inputXValues.val[6]	= point3.x*point3.x;
		inputXValues.val[7]	= point3.x;
		inputXValues.val[8]	= 1;
		
		Matrix3 inputYValues	= new Matrix3();
		inputYValues.val[0]	= point1.y;
		inputYValues.val[1]	= 0;
		inputYValues.val[2]	= 0;
		inputYValues.val[3]	= point2.y;
		inputYValues.val[4]	= 0;
		inputYValues.val[5]	= 0;
		inputYValues.val[6]	= point3.y;
		inputYValues.val[7]	= 0;
		inputYValues.val[8]	= 0;
		
		try{
			inputXValues	= inputXValues.inv();
		}
		catch (GdxRuntimeException exception){
			exception.printStackTrace();
			return;
		}
		
		// Multiplying the y row by the inverse gives the row (a, b, c) in val[0], val[3] and
		// val[6]; the example points give -1, 2 and 0.
		Matrix3 parameters = inputYValues.mul(inputXValues);
		
		params[0]=parameters.val[0];
		params[1]=parameters.val[3];
		params[2]=parameters.val[6];
	}
	
	public float[] getParams(){
		return params;
	}
	
	public float getMinXForY(float y){
		float minRoot;
		if(params[0]!=0){
			// Solves ax² + bx + (c - y) = 0; for y = 0.75 on -x² + 2x the discriminant is 1,
			// giving the roots 1.5 and 0.5, so this method returns 0.5.
			double sq = Math.sqrt(params[1]*params[1]-4*params[0]*(params[2]-y));
			float root1 = (float) (-params[1]-sq)/(params[0]*2);
			float root2 = (float) (-params[1]+sq)/(params[0]*2);
			minRoot = (root1<=root2)
					?root1
						:root2;
		}
		else{
			// With a zero coefficient the curve is a line, so it has a single root.
			float root = (y-params[2])/params[1];
			minRoot = root;
		}
		return minRoot;
	}
	
	public float getMaxXForY(float y){
		float maxRoot;
		if(params[0]!=0){
			double sq = Math.sqrt(params[1]*params[1]-4*params[0]*(params[2]-y));
			float root1 = (float) (-params[1]-sq)/(params[0]*2);
			float root2 = (float) (-params[1]+sq)/(params[0]*2);
			maxRoot = (root1>root2)
					?root1
						:root2;
		}
		else{
			float root = (y-params[2])/params[1];
			maxRoot = root;
		}
		return maxRoot;
	}
}
