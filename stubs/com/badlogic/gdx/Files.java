// Stand-in for libGDX's Files: where file handles come from.
package com.badlogic.gdx;

import com.badlogic.gdx.files.FileHandle;

public interface Files {
	enum FileType {
		Internal, External, Absolute
	}

	FileHandle internal(String path);

	FileHandle external(String path);

	FileHandle absolute(String path);
}
