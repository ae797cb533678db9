/*
 * Stand-in for Netroid's DiskCache (com.duowan.mobile.netroid), which no registry serves:
 * answers kept as files in a folder, each until it expires, the oldest removed past the size limit.
 */
package com.duowan.mobile.netroid.cache;

import com.duowan.mobile.netroid.NetworkResponse;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

public class DiskCache {

	private final File rootDirectory;
	private final int maxCacheSizeInBytes;

	public DiskCache(File rootDirectory, int maxCacheSizeInBytes) {
		this.rootDirectory = rootDirectory;
		this.maxCacheSizeInBytes = maxCacheSizeInBytes;
	}

	/** 未过期的应答，没有时为 null */
	public synchronized NetworkResponse get(String key) {
		File file = fileFor(key);
		if (!file.exists()) {
			return null;
		}
		try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
			long expires = in.readLong();
			String charset = in.readUTF();
			byte[] data = new byte[in.readInt()];
			in.readFully(data);
			if (expires < System.currentTimeMillis()) {
				file.delete();
				return null;
			}
			return new NetworkResponse(data, charset);
		} catch (IOException e) {
			file.delete();
			return null;
		}
	}

	public synchronized void put(String key, NetworkResponse response, long expireMs) {
		if (!rootDirectory.exists() && !rootDirectory.mkdirs()) {
			return;
		}
		File file = fileFor(key);
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
			out.writeLong(System.currentTimeMillis() + expireMs);
			out.writeUTF(response.charset);
			out.writeInt(response.data.length);
			out.write(response.data);
		} catch (IOException e) {
			file.delete();
			return;
		}
		prune();
	}

	private void prune() {
		File[] files = rootDirectory.listFiles();
		if (files == null) {
			return;
		}
		long size = 0;
		for (File f : files) {
			size += f.length();
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});
		for (int i = 0; size > maxCacheSizeInBytes && i < files.length; i++) {
			size -= files[i].length();
			files[i].delete();
		}
	}

	private File fileFor(String key) {
		return new File(rootDirectory, Integer.toHexString(key.hashCode()) + "_" + key.length());
	}
}
