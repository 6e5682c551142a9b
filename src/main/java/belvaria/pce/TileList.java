package belvaria.pce;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Tiles get consecutive addresses 16 apart, starting at the address given to the constructor, so
 * with a start of 0x1000 the third tile sits at 0x1020.
 */
public class TileList {
	
	private int addr;
	private BAT bat;
	
	List<Tile> tileList;
	
	HashMap<Integer, Tile> hmAddr;
	
	public TileList(BAT bat,int addr) {
		tileList = new ArrayList<Tile>();
		hmAddr = new HashMap<Integer, Tile>();
		this.addr = addr;
		this.bat = bat;
	}
	
	public void addTile(Tile t)
	{
		t.setAddr(addr);
		tileList.add(t);
		hmAddr.put(addr, t);
		addr+=16;
	}
	
	public Tile getTile(int addr)
	{
		return hmAddr.get(addr);
	}
	
	/**
	 * Throws on an empty list.
	 */
	public int getLowerAddr()
	{
		return tileList.get(0).getAddr();
	}
	
	public int getLUpperAddr()
	{
		return tileList.get(tileList.size()-1).getAddr();
	}
	
	public Tile removeTile(Tile t)
	{
		Tile tr= hmAddr.remove(t.addr);
		
		int index = tileList.indexOf(t);
		// Every tile after the removed one shifts down by 16 so the addresses stay contiguous, and
		// is keyed again by its new address.
		for(int i=index+1;i<tileList.size();i++)
		{
			hmAddr.remove(tileList.get(i).addr);
			tileList.get(i).addr -=16;
			hmAddr.put(tileList.get(i).addr, tileList.get(i));
		}
		// one tile less: the next free address moves back by one tile
		addr -= 16;
		
		tileList.remove(t);
		return tr;
	}
	
	public byte[] getTiles()
	{
		// Each tile takes 32 bytes here, while addresses advance by 16 per tile. Tiles are copied
		// in list order.
		byte[] tules = new byte[Tile.TILE_SIZE*tileList.size()];
		byte tule[];
		int count=0;
		for(int i=0;i<tileList.size();i++)
		{
			tule = tileList.get(i).getTule();
			for(int j=0;j<tule.length;j++)
			{
				tules[count++] = tule[j];
			}
		}
		return tules;
	}
	
	public int getMemoryPointer()
	{
		return addr;
	}
	
	public int getNumberOfTiles()
	{
		return tileList.size();
	}

}
