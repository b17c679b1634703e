// Stand-in for libGDX's TextureAtlas: named regions on page images, read from a plain text file.
// Format (one item a line; blank lines and lines starting with '#' are skipped; numbers are pixels):
//   page <image file>                         starts a page; the image is named relative to the atlas file's folder
//   <name> <x> <y> <width> <height> [index=<n>] [offset=<x>,<y>] [orig=<width>,<height>]
// A region line belongs to the page above it; x, y is its top left corner in the page image. index numbers the
// frames of an animation (default -1). A trimmed frame gives its original size (orig, default width,height) and
// where the trimmed image sits in it: offset x from the left, y from the bottom (default 0,0). Example:
//   page helper_loading.png
//   walk 0 0 60 80 index=0 offset=2,0 orig=64,80
//   walk 60 0 60 80 index=1 offset=2,0 orig=64,80
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.GdxRuntimeException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class TextureAtlas {
	public static class AtlasRegion extends TextureRegion {
		public String name;
		public int index = -1, packedWidth, packedHeight, originalWidth, originalHeight;
		public float offsetX, offsetY;

		public AtlasRegion(Texture texture, int x, int y, int width, int height) {
			super(texture, x, y, width, height);
			packedWidth = originalWidth = width;
			packedHeight = originalHeight = height;
		}
	}

	private final List<AtlasRegion> regions = new ArrayList<AtlasRegion>();
	private final Set<Texture> textures = new LinkedHashSet<Texture>();

	private static List<String[]> lines(FileHandle packFile) {
		List<String[]> lines = new ArrayList<String[]>();
		for (String line : packFile.readString().split("\r?\n"))
			if (line.trim().length() > 0 && !line.trim().startsWith("#")) lines.add(line.trim().split("\\s+"));
		return lines;
	}

	/** The page image files of an atlas file, in order. */
	public static List<FileHandle> pageFiles(FileHandle packFile) {
		List<FileHandle> pages = new ArrayList<FileHandle>();
		for (String[] line : lines(packFile))
			if (line[0].equals("page")) pages.add(packFile.parent().child(line[1]));
		return pages;
	}

	/** Reads the atlas file; pages holds the texture of each page, in file order. */
	public TextureAtlas(FileHandle packFile, List<Texture> pages) {
		textures.addAll(pages);
		Texture page = null;
		int pageIndex = 0;
		for (String[] line : lines(packFile)) {
			if (line[0].equals("page")) {
				page = pages.get(pageIndex++);
				continue;
			}
			if (page == null || line.length < 5) throw new GdxRuntimeException("Bad atlas line in " + packFile + ": " + String.join(" ", line));
			AtlasRegion region = new AtlasRegion(page, Integer.parseInt(line[1]), Integer.parseInt(line[2]), Integer.parseInt(line[3]), Integer.parseInt(line[4]));
			region.name = line[0];
			for (int i = 5; i < line.length; i++) {
				String[] kv = line[i].split("[=,]");
				if (kv[0].equals("index")) region.index = Integer.parseInt(kv[1]);
				else if (kv[0].equals("offset")) {
					region.offsetX = Float.parseFloat(kv[1]);
					region.offsetY = Float.parseFloat(kv[2]);
				} else if (kv[0].equals("orig")) {
					region.originalWidth = Integer.parseInt(kv[1]);
					region.originalHeight = Integer.parseInt(kv[2]);
				}
			}
			regions.add(region);
		}
	}

	/** The first region with the name, or null. */
	public AtlasRegion findRegion(String name) {
		for (AtlasRegion region : regions)
			if (region.name.equals(name)) return region;
		return null;
	}

	/** All regions with the name, by index. */
	public List<AtlasRegion> findRegions(String name) {
		List<AtlasRegion> found = new ArrayList<AtlasRegion>();
		for (AtlasRegion region : regions)
			if (region.name.equals(name)) found.add(region);
		Collections.sort(found, new Comparator<AtlasRegion>() {
			public int compare(AtlasRegion a, AtlasRegion b) {
				return a.index - b.index;
			}
		});
		return found;
	}

	public List<AtlasRegion> getRegions() {
		return regions;
	}

	public Set<Texture> getTextures() {
		return textures;
	}
}
