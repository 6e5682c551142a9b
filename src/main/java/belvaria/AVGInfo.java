/*
 * Holds one RGB colour and the [row, column] positions where it occurs; equals is true only when
 * all three channels match, which list lookups rely on.
 */
package belvaria;

import java.util.ArrayList;
import java.util.List;

class AVGInfo
{
	int r;
	int g;
	int b;
	
	List<int[]> tules = new ArrayList<int[]>();
	
	@Override
	public boolean equals(Object o)
	{
		if(o instanceof AVGInfo)
		{
			AVGInfo o1 = (AVGInfo)o;
			
			if(o1.r < r)
				return false;
			if(o1.r == r)
			{
				if(o1.g < g)
					return false;
				if(o1.g == g)
				{
					if(o1.b < b)
						return false;
					if(o1.b == b)
						return true;
				}
			}
		}
		return false;
	}
}
