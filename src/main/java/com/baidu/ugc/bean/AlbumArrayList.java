/*
 * Keeps LocalAlbumInfo items as a list without equal duplicates: add refuses an item that contains
 * finds by equals, and indexOf and remove compare by equals as well. Arguments that are not
 * LocalAlbumInfo are never found and never removed.
 */
package com.baidu.ugc.bean;

import java.util.ArrayList;

public class AlbumArrayList<E> extends ArrayList<LocalAlbumInfo> {
	@Override
	public boolean contains(Object obj) {
		return indexOf(obj) >= 0;
	}

	@Override
	public int indexOf(Object obj) {
		if (!(obj instanceof LocalAlbumInfo)) {
			return -1;
		}

		LocalAlbumInfo albumInfo = (LocalAlbumInfo) obj;

		int i = 0;
		if (albumInfo == null) {
			for (i = 0; i < size(); i++)
				if (get(i) == null) {
					return i;
				}
		} else {
			for (i = 0; i < size(); i++) {
				if (albumInfo.equals(get(i))) {
					return i;
				}
			}
		}
		return -1;
	}

	@Override
	public boolean remove(Object obj) {
		if (!(obj instanceof LocalAlbumInfo)) {
			return false;
		}
		LocalAlbumInfo albumInfo = (LocalAlbumInfo) obj;

		for (int i = 0; i < size(); i++) {
			if (albumInfo.equals(get(i))) {
				// Removes only the first equal entry; because add blocks equal items, there is at
				// most one.
				return remove(i) != null;
			}
		}
		return false;
	}

	@Override
	public boolean add(LocalAlbumInfo albumInfo) {
		if (contains(albumInfo)) {
			return false;
		}
		return super.add(albumInfo);
	}

}
