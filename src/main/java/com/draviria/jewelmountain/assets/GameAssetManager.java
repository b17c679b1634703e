/*
 * Extends the libGDX asset manager with a resolver chain and bookkeeping for textures that may sit
 * in external storage, in internal assets, or still need downloading. Paths go through
 * GameResolutionFileResolver, which picks a resolution subfolder, then GameFileHandleResolver,
 * which prefers external storage and queues a one-off background download when an internal file is
 * missing. TextureAsset wraps one texture region and drives loading through the static manager
 * created by initialize, which must run before any TextureAsset is loaded. Static maps shared by
 * all instances track failures, access status, load times, transparency data and atlas contents.
 * The error callback and AssetLoadListener update these maps, and disposeUnusedTextures and
 * afterSecondRender prune them.
 */
package com.draviria.jewelmountain.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetErrorListener;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.assets.loaders.resolvers.ResolutionFileResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.draviria.Log.Log;
import com.draviria.db.PendingDownload;
import com.draviria.jewelmountain.AssetStorage;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.EventLogger;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.services.CommonDownloadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GameAssetManager extends com.badlogic.gdx.assets.AssetManager implements AssetErrorListener {

	/**
	 * Shared by the loaders set in the constructor; each new manager replaces it.
	 */
	private static FileHandleResolver assetResolver;
	
	// Variables for background downloads 
	protected static CommonDownloadManager downloadManager = CommonDownloadManager.getDownloadManager(false);
	/**
	 * A single worker thread, so on-demand downloads run one at a time in submission order.
	 */
	private static ExecutorService threadexecutor = Executors.newSingleThreadExecutor();

	// List of all custom texture assets for holding transparency data
	public static Map<String, TransparencyData> transparencyData = new HashMap<String, TransparencyData>();
	/**
	 * Constructing any GameFileHandleResolver, this one included, empties the shared .cim handle
	 * map.
	 */
	public static GameFileHandleResolver fileHandleResolver = new GameFileHandleResolver();
	/**
	 * Render start time at which each file finished loading, written by AssetLoadListener and
	 * compared with TextureAsset.lastResetTime to decide when regions must be rebuilt.
	 */
	protected static Map<String, Long> assetLoadTimeMap = new HashMap<String, Long>();
	/**
	 * ACTIVE when a TextureAsset checked the file since the last disposal pass, INACTIVE after one
	 * pass without a check; absence means the file is untracked and isLoaded will queue it again.
	 */
	protected static Map<String, AssetScopeManager.AssetAccessStatus> assetAccessMap = new HashMap<String, AssetScopeManager.AssetAccessStatus>();
	/**
	 * Maps a file to a set of names loaded with it; when that file fails, every name in the set is
	 * marked failed too.
	 */
	public static Map<String, Set<String>> packedAssetMap = new HashMap<String, Set<String>>();
	/**
	 * Files whose last load failed; cleared per file on reload or successful load, and wholesale
	 * by clear and dispose.
	 */
	protected static Set<String> failedAssets = new HashSet<String>();

	@Override
	public void error(String fileName, Class type, Throwable throwable) {
		Gdx.app.error(this.getClass().getSimpleName(), "Unable to load asset " + fileName + " of type " + type, throwable);
		failedAssets.add(fileName);
		assetAccessMap.remove(fileName);
		if (packedAssetMap.containsKey(fileName)) {
			failedAssets.addAll(packedAssetMap.get(fileName));
		}
	}

	public GameAssetManager() {
		super();
		// Each request path is first mapped to a resolution variant, then resolved against
		// external storage or internal assets.
		assetResolver =  new GameResolutionFileResolver(new GameFileHandleResolver(), Config.SUPPORTED_RESOLUTIONS);
		this.setLoader(Texture.class, new TransparencyTextureLoader(assetResolver));
		this.setLoader(TextureAtlas.class, new PackedAssetLoader(assetResolver));
	}

	@SuppressWarnings("unchecked")
	@Override
	public synchronized <T> T get (String fileName, Class<T> type) {

		 // Texture keys are reduced to the relative path with forward slashes, so a
		 // backslash-separated path such as img\x.png is looked up as img/x.png.
		 if (type == Texture.class)
			 fileName = AssetStorage.getRelativeAssetPath(fileName).replaceAll("\\\\", "/") ;

		return (T)super.get(fileName, type);
	}
	
	/**
	 * Records and starts a download for one missing file; downloadMissingFile queues it on the
	 * single-thread executor.
	 */
	private static class DownloadRequest implements Runnable {

		private String fileName;

		// CONSTRUCTOR
		public DownloadRequest(String fileName) {
			this.fileName = fileName;
		}

		@Override
		public void run() {
			// Splits the path into folder and name for the pending-download record. Only a
			// NullPointerException is caught. The record reaches the database first, so the
			// download carries the id the stored file removes.
			File file =new File(fileName);
			String destDir = file.getParent();
			String finalFileName = file.getName();
			PendingDownload pd = new PendingDownload(destDir, finalFileName, fileName, 1);
			try {
				Gdx.app.debug("ON_DEMAND_DOWNLOAD", "immediate download request for " + pd.urlTail);
				PendingDownload.pushDownloadIntoDb(pd);
				KiwiGame.downloadGameAssets(pd.subFolderName, pd.finalFileName, pd.urlTail, 1, pd.id);
			} catch (NullPointerException npex) {
				Log.d("On Demand Download", "Could not push/start pending download for " + fileName, npex);
			}
		}
	}

	/**
	 * Resolves a path against external storage first, then internal assets; when neither has it,
	 * the internal handle is still returned and a download is queued.
	 */
	public static class GameFileHandleResolver implements FileHandleResolver {
		/**
		 * Relative path to .cim handle for images whose .cim file exists in external storage;
		 * refreshed on every external resolve of a .png.
		 */
		public static Map<String, FileHandle> cimFileHandleMap = new HashMap<String,FileHandle>();
		/**
		 * Files already queued for download by this instance; nothing here removes entries, so
		 * each file is requested at most once per resolver.
		 */
		private Set<String> pendingDownloadCache = new HashSet<String>();
		
		public GameFileHandleResolver() {
			cimFileHandleMap.clear();
		}

		/**
		 * Same directory and base name with a .cim extension, e.g. images/gem.png gives
		 * images/gem.cim in asset storage.
		 */
		public static FileHandle getCimFileHandle(String fileName) {
			FileHandle handle = Config.ASSET_STORAGE.getFileHandle(fileName);
			FileHandle imageDir = handle.parent();
			return imageDir.child(handle.nameWithoutExtension() + ".cim");
		}

		/**
		 * Checks existence without queuing a download, unlike resolve.
		 */
		public static boolean exists(String fileName) {
			boolean exists;

			// Trying to resolve external file
			FileHandle extHandle = resolveExternal(fileName);
			if (extHandle != null)
				exists = true;
			else {
				// Trying to resolve from internal assets
				String relativeFileName = AssetStorage.getRelativeAssetPath(fileName); 
				FileHandle internalHandle = Gdx.files.internal(relativeFileName);
				exists = internalHandle.exists();
			}
			return exists;
		}

		/**
		 * Returns null when there is no asset storage or the file is absent there. A .png counts
		 * as present when its .cim sibling exists, even if the .png itself does not, and the .png
		 * handle is then returned.
		 */
		private static FileHandle resolveExternal(String fileName) {
			String relativeFileName = AssetStorage.getRelativeAssetPath(fileName); 
			FileHandle fileHandle;
			// Trying to resolve external file from asset storage
			if (Config.ASSET_STORAGE != null) {
				fileHandle = Config.ASSET_STORAGE.getFileHandle(fileName);
				if (isImage(fileName)) {

					FileHandle cimFileHandle = getCimFileHandle(fileName);
					if (cimFileHandle.exists()) {
						cimFileHandleMap.put(relativeFileName, cimFileHandle);
						return fileHandle;
					}
					else
					{	
						cimFileHandleMap.remove(relativeFileName);
					}
				}
				if (fileHandle.exists())
					return fileHandle;
			}
			return null;
		}

		private static boolean isImage(String fileName) {
			return (fileName.endsWith(".png"));
		}

		@Override
		public FileHandle resolve(String fileName) {

			String relativeFileName; 
			FileHandle internalHandle;

			// Trying to resolve external file
			FileHandle extHandle = GameFileHandleResolver.resolveExternal(fileName);

			if (extHandle != null)
				internalHandle =extHandle;
			else {
				// Trying to resolve from internal assets
				relativeFileName = AssetStorage.getRelativeAssetPath(fileName); 
				internalHandle = Gdx.files.internal(relativeFileName);

				// The caller still receives a handle to the missing file while the download runs
				// in the background.
				if (!internalHandle.exists()){
					downloadMissingFile(relativeFileName);
				}
			}
			return internalHandle;
		}

		public void downloadMissingFile(String fileName) {
			// We don't need to download the same file again
			if (!pendingDownloadCache.contains(fileName)) {
				threadexecutor.execute(new DownloadRequest(fileName));
				pendingDownloadCache.add(fileName);
			}
		}	
	}

	/**
	 * Places non-default resolutions in a subfolder named after the suffix.
	 */
	private static class GameResolutionFileResolver extends ResolutionFileResolver {

		public GameResolutionFileResolver (FileHandleResolver baseResolver, Resolution... descriptors) {
			super(baseResolver, descriptors);
		}

		@Override
		protected String resolve (FileHandle originalHandle, String suffix) {
			// Example: suffix hdpi turns ui/button.png into ui/hdpi/button.png; the default suffix
			// keeps the path unchanged.
			return suffix.equals(Config.DEFAULT_RESOLUTION_SUFFIX) ? originalHandle.path() : originalHandle.parent() + "/" + suffix + "/" + originalHandle.name();
		}

	}

	/**
	 * One rectangle of a texture file, loaded through the shared static manager; a zero width or
	 * height means the whole texture.
	 */
	public static class TextureAsset {

		/**
		 * Set by initialize and nulled by dispose; every loading call goes through it.
		 */
		public static GameAssetManager assetManager;

		/**
		 * Region rectangle in texture pixels, with y measured from the top as TextureRegion uses
		 * it.
		 */
		public int originX = 0;
		public int originY = 0;
		public int width = 0;
		public int height = 0;

		private NinePatch patch;
		/**
		 * Nine-patch insets; a zero left inset makes getPatch build a patch without insets.
		 */
		private int patchLeft, patchRight, patchTop, patchBottom;

		protected String fileName;
		protected TextureRegion region;
		protected Texture.TextureFilter minFilter = Config.DEFAULT_MIN_TEXTURE_FILTER;
		protected Texture.TextureFilter magFilter = Config.DEFAULT_MAG_TEXTURE_FILTER;
		protected boolean isLoaded = false;
		/**
		 * Render start time of the last region rebuild; 0 makes the next check rebuild regions
		 * once the file is loaded.
		 */
		protected long lastResetTime = 0;
		/**
		 * When true, setTextureRegions sizes the region from the texture, trimming transparent
		 * rows at the top.
		 */
		public boolean autoCalculateDimensions = false;

		protected TextureAsset(String fileName, boolean checkTransparent) {
			if (Config.DEBUG) Gdx.app.debug(getClass().getSimpleName(), "New Texture Asset : " + fileName);
			this.fileName = fileName;
			// Registers an empty entry keyed by file name unless one exists; transparency checks
			// and offsets read nothing when no entry is present.
			if (checkTransparent && !transparencyData.containsKey(this.fileName)) {
				transparencyData.put(this.fileName, new TransparencyData());
			}
		}

		public static boolean exists(String fileName) {
			return GameFileHandleResolver.exists(fileName);
		}

		public TextureAsset(String imageFileName, int left, int right, int top, int bottom){
			this(imageFileName, false);
			patchLeft = left;
			patchRight = right;
			patchTop = top;
			patchBottom = bottom;
		}

		protected TextureAsset(String fileName, int originX, int originY, int width, int height, boolean checkTransparent) {
			this(fileName, checkTransparent);
			this.originX = originX;
			this.originY = originY;
			this.width = width;
			this.height = height;
		}

		@Override
		public boolean equals(Object obj) {
			boolean equal = false;
			if (obj != null && obj instanceof TextureAsset) {
				TextureAsset target = (TextureAsset)obj;
				if (target.fileName.equals(this.fileName) && target.originX == this.originX
						&& target.originY == this.originY && target.width == this.width
						&& target.height == this.height) {
					equal = true;
				}
			}
			return equal;
		}

		public void setAsBlockingAsset() {
			setAsBlockingAsset(AssetScopeManager.getAssetScope());
		}

		public void unsetBlockingAsset() {
			AssetScopeManager.unsetBlockingAsset(this);
		}

		public void setAsBlockingAsset(AssetScopeManager.AssetScope assetScope) {
			AssetScopeManager.setAsBlockingAsset(this, assetScope);
		}

		public void setAsInDisposableAsset()
		{
			setAsInDisposableAsset(AssetScopeManager.getAssetScope());
		}

		public void setAsInDisposableAsset(AssetScopeManager.AssetScope assetScope)
		{
			AssetScopeManager.setAsInDisposableAsset(this.fileName, assetScope);
		}

		public static int isAllBlockingAssetsLoaded() {
			return AssetScopeManager.isAllBlockingAssetsLoaded();
		}

		/**
		 * Scoped pass: each tracked ACTIVE file becomes INACTIVE, then every tracked file not on
		 * the scope's indisposable list is unloaded whatever its status. Files the manager no
		 * longer holds leave tracking after the loop, since removing keys inside the keySet loop
		 * would break the iteration.
		 */
		public static void disposeUnusedTextures(AssetScopeManager.AssetScope scope) {
			List<String> unloadedFiles = new ArrayList<String>();
			for (String fileName : assetAccessMap.keySet()) {
				switch (assetAccessMap.get(fileName)) {
				case ACTIVE:
					assetAccessMap.put(fileName, AssetScopeManager.AssetAccessStatus.INACTIVE);
					break;
				default:
					break;
				}
				if (!AssetScopeManager.getIndisposibleAssetsList(scope).contains(fileName))
					unloadFile(fileName);

				// unload only lowers a reference count, so a file still referenced elsewhere stays
				// loaded and stays tracked.
				if (!assetManager.isLoaded(fileName))
					unloadedFiles.add(fileName);
			}
			for (String unloadedFile : unloadedFiles) {
				assetAccessMap.remove(unloadedFile);
			}
		}

		/**
		 * Unscoped pass: only files already INACTIVE are unloaded. A file no isLoaded call touches
		 * goes from ACTIVE to INACTIVE on the first pass and is unloaded on the second; any
		 * isLoaded call in between sets it back to ACTIVE.
		 */
		public static void disposeUnusedTextures() {
			List<String> unloadedFiles = new ArrayList<String>();
			for (String fileName : assetAccessMap.keySet()) {
				switch (assetAccessMap.get(fileName)) {
				case ACTIVE:
					assetAccessMap.put(fileName, AssetScopeManager.AssetAccessStatus.INACTIVE);
					break;
				case INACTIVE:
					if (!AssetScopeManager.getIndisposibleAssetsList().contains(fileName))
						unloadFile(fileName);

					if (!assetManager.isLoaded(fileName))
						unloadedFiles.add(fileName);
				}
			}
			for (String unloadedFile : unloadedFiles) {
				assetAccessMap.remove(unloadedFile);
			}
		}

		/**
		 * Unloading a file the manager does not hold throws; that is caught and only logged in
		 * debug builds.
		 */
		public static void unloadFile(String fileName) {
			try {
				if (Config.DEBUG )
				{
					Gdx.app.debug(TextureAsset.class.getSimpleName(), "Unloading from Asset Manager : " + fileName + 
					", Ref Count : " + assetManager.getReferenceCount(fileName));
				}
				assetManager.unload(fileName);
			} catch (GdxRuntimeException ex) {
				if (Config.DEBUG )
				Gdx.app.debug(TextureAsset.class.getSimpleName(), "Unloading from Asset Manager failed : " + fileName, ex);
			}
		}

		public void unload() {
			unloadFile(fileName);
			assetAccessMap.remove(fileName);
		}

		public void reload() {
			failedAssets.remove(fileName);
			add();
		}

		/**
		 * Queues asynchronously with this asset's filters; the actual load happens during later
		 * update or finishLoading calls.
		 */
		protected void add() {
			TextureLoader.TextureParameter textureParameter = new TextureLoader.TextureParameter();
			textureParameter.minFilter = minFilter;
			textureParameter.magFilter = magFilter;
			assetManager.load(this.fileName, Texture.class, textureParameter);
			if (Config.DEBUG) Gdx.app.debug(getClass().getSimpleName(), "Added to Asset Manager : " + this);
		}

		public Texture getTexture() {
			return assetManager.get(this.fileName, Texture.class);
		}

		public boolean hasFailed() {
			return 	failedAssets.contains(fileName);
		}

		/**
		 * Blocking load: flushes every queued asset first, rebuilds regions if the file is now
		 * loaded, otherwise queues it and blocks again. If the second attempt does not load it,
		 * regions are left as they were.
		 */
		public void load() {
			if (!isLoaded()) {
				assetManager.finishLoading();
				if (assetManager.isLoaded(this.fileName, getAssetType()))
					reset();
				else {
					add();
					assetManager.finishLoading();
					if (assetManager.isLoaded(this.fileName, getAssetType()))
						reset();
				}
			}
		}

		public void setFilters(Texture.TextureFilter minFilter, Texture.TextureFilter magFilter) {
			// Null falls back to the configured defaults; the filters take effect on the next add.
			this.minFilter = (minFilter == null) ? Config.DEFAULT_MIN_TEXTURE_FILTER : minFilter;
			this.magFilter = (magFilter == null) ? Config.DEFAULT_MAG_TEXTURE_FILTER : magFilter;
		}

		@Override
		public String toString() {
			return this.fileName + " : " + super.toString();
		}

		public boolean isLoaded() {

			// The cached flag is rechecked against the manager so an unload done elsewhere is
			// noticed.
			isLoaded = isLoaded && assetManager.isLoaded(this.fileName);

			// Not loaded: queue once (an access entry means it was already requested), pump a
			// single update step and check again; later calls keep pumping until it loads.
			if (!isLoaded) {
				if (Config.DEBUG) Gdx.app.debug(getClass().getSimpleName(), "Checking if loaded in Asset Manager : " + this);
				lastResetTime = 0;
				if (!assetAccessMap.containsKey(fileName)) {
					add();
				}
				try {
					assetManager.update();
				} catch (GdxRuntimeException ex) {
					EventLogger.ASSETS.error("Unable to update asset manager", ex);
				}
				isLoaded = assetManager.isLoaded(this.fileName, getAssetType());
			}

			// Rebuild regions when no load time is recorded or the file finished loading at or
			// after the last rebuild, e.g. load time 5000 with lastResetTime 0 rebuilds. Once
			// lastResetTime exceeds the load time, calls stop rebuilding.
			if (isLoaded && (!assetLoadTimeMap.containsKey(fileName) || lastResetTime <= assetLoadTimeMap.get(fileName))) {
				reset();
			}
			// Marked ACTIVE even while still loading, which keeps later calls from queuing it
			// again and shields it from the next unscoped disposal pass.
			assetAccessMap.put(fileName, AssetScopeManager.AssetAccessStatus.ACTIVE);
			return isLoaded;
		}

		protected Class getAssetType () {
			return Texture.class;
		}

		protected void reset() {
			if (Config.DEBUG) Gdx.app.debug(getClass().getSimpleName(), "Resetting " + getClass().getSimpleName() + " : " + this.fileName);
			setTextureRegions();
			// Compared in isLoaded with the file's recorded load time.
			lastResetTime = KiwiGame.renderStartTimeInMillis;
		}

		protected boolean hasTransparencyData() {
			return (transparencyData.get(fileName) != null);
		}

		/**
		 * Requires the texture to be loaded.
		 */
		protected void setTextureRegions() {

			Texture texture = getTexture();

			if (autoCalculateDimensions) {
				// Example: a 128x256 texture whose top non-transparent row is 40 gets originY 40,
				// width 128 and height 216.
				originX = originY = 0;
				width = texture.getWidth();
				if (transparencyData.containsKey(fileName))
					originY = getTopOffset();
				height = texture.getHeight() - originY;
			}

			// Reusing the existing region object keeps references held elsewhere pointing at the
			// new texture.
			if (region == null) 
				setTextureRegion(new TextureRegion(texture));
			else
				region.setTexture(texture);

			// Without a positive size the size is copied from the texture, so later rebuilds set
			// the region to the full texture.
			if (height > 0 && width > 0)
				region.setRegion(originX, originY, width, height);
			else {
				height = texture.getHeight();
				width = texture.getWidth();
			}
		}

		protected void setTextureRegion(TextureRegion region) {
			this.region = region; 
			// Keep the centre patch of an existing nine patch in sync with the region
			if (patch != null)
				patch.getPatches()[4]= this.region;
		}

		/**
		 * Takes coordinates with y counted up from the bottom of the region and flips them to
		 * texture pixels, e.g. originY 40 and height 216 map y 0 to row 256 and y 216 to row 40.
		 * Without transparency data every point is opaque.
		 */
		public boolean isTransparent(int x, int y) {
			boolean transparent;
			if (transparencyData.containsKey(fileName)) {
				int pointX = x + originX;
				int pointY = originY + height - y;
				transparent = transparencyData.get(fileName).isTransparent(pointX, pointY);
			} else 
				transparent = false;

			return transparent;
		}

		/**
		 * Offsets are 0 without transparency data.
		 */
		protected int getTopOffset() {
			return (transparencyData.containsKey(fileName)) ? (int)transparencyData.get(fileName).topNonTransparentY : 0;
		}

		public int getRightOffset() {
			return (transparencyData.containsKey(fileName)) ? (int)transparencyData.get(fileName).rightNonTransparentX : 0;
		}

		public int getLeftOffset() {
			return (transparencyData.containsKey(fileName)) ? (int)transparencyData.get(fileName).leftNonTransparentX  : 0;
		}

		/**
		 * A zero width triggers a blocking load that lets the regions set the size; it stays 0 if
		 * loading fails.
		 */
		public int getWidth() {
			if (width > 0)
				return width;
			else{
				if (!isLoaded())
					load();
				return width;
			}
		}

		public int getHeight() {
			if (height > 0)
				return height;
			else{
				if (!isLoaded())
					load();
				return height;
			}
		}

		public NinePatch getPatch() {
			// No left inset: one patch over the whole region, created once.
			if (patchLeft == 0) {
				if (patch == null) {
					patch = new NinePatch(getTextureRegion());
				}
			return patch;
			}
			else
				return getPatch(patchLeft, patchRight, patchTop, patchBottom);
		}

		/**
		 * The patch is built once; later calls return it and ignore the given insets.
		 */
		public NinePatch getPatch(int left, int right, int top, int bottom) {
			if (patch == null) {
				patch = new NinePatch(getTextureRegion(), left, right, top, bottom);
			}
			return patch;
		}

		public TextureRegion getTextureRegion() {
			return this.region;
		}

		/**
		 * Clears the manager; if that throws, unloads each tracked file and tries again.
		 * Bookkeeping is reset afterwards either way, while packed asset sets and transparency
		 * data are kept.
		 */
		public static void clear() {
			if (assetManager != null) {
				try {
					assetManager.clear();
				} catch (GdxRuntimeException ex) {
					Gdx.app.error(TextureAsset.class.getSimpleName(), 
							"Unable to clear Asset Manager, need to unload each asset", ex);
					for (String fileName : assetAccessMap.keySet()) {
						unloadFile(fileName);
					}
					try {
						assetManager.clear();
					} catch (GdxRuntimeException ex2) {
						Gdx.app.error(TextureAsset.class.getSimpleName(), 
								"Unable to clear Asset Manager second time", ex2);
					}	
				}
			}
			failedAssets.clear();
			assetAccessMap.clear();
			assetLoadTimeMap.clear();
		}

		/**
		 * Like clear but disposes the manager, drops the static reference and also empties the
		 * packed asset sets; initialize has to create a new manager afterwards.
		 */
		public static void dispose() {
			if (assetManager != null) {
				try {
					assetManager.dispose();
				} catch (GdxRuntimeException ex) {
					Gdx.app.error(TextureAsset.class.getSimpleName(), 
							"Unable to dispose Asset Manager, need to unload each asset", ex);
					for (String fileName : assetAccessMap.keySet()) {
						unloadFile(fileName);
					}
					try {
						assetManager.dispose();
					} catch (GdxRuntimeException ex2) {
						Gdx.app.error(TextureAsset.class.getSimpleName(), 
								"Unable to clear Asset Manager second time", ex2);
					}	
				}
				assetManager = null;
			}
			failedAssets.clear();
			assetAccessMap.clear();
			assetLoadTimeMap.clear();
			packedAssetMap.clear();
		}

		/**
		 * Drops transparency data for files with no access entry, that is, files never checked or
		 * already removed from tracking.
		 */
		public static void afterSecondRender() {

			List<String> transparencyDataToDelete = new ArrayList<String>();

			for (String fileName : transparencyData.keySet()) {
				if (!assetAccessMap.containsKey(fileName))
					transparencyDataToDelete.add(fileName);
			}

			for (String fileName : transparencyDataToDelete) {
				transparencyData.remove(fileName);
			}

			if (Config.DEBUG) 
				Gdx.app.debug(TextureAsset.class.getSimpleName(), "Number of Assets with Transparency data : " + transparencyData.size());

		}

		public static AssetManager getAssetManager() {
			return assetManager;
		}

		/**
		 * Tears down any previous manager before creating the new one, so it can be called again
		 * to restart loading. The manager is its own error listener, and the UI and tiled asset
		 * setup run only after it exists.
		 */
		public static void initialize() {
			dispose();
			assetManager = new GameAssetManager();
			// Tells libGDX which manager holds managed textures, so it can restore them after a
			// lost GL context.
			Texture.setAssetManager(assetManager);
			assetManager.setErrorListener(assetManager);

			UiAsset.bootInitialize();
			TiledAsset.initialize();
		}

		public static TextureAsset get(String imagePath, int originX, int originY, int width, int height, boolean checkTransparent) {
			return new TextureAsset(imagePath, originX, originY, width, height, checkTransparent);
		}

		/**
		 * Falls back to the default path when the image exists neither externally nor internally;
		 * the existence check never queues a download.
		 */
		public static TextureAsset get(String imagePath, String defaultImagePath, int originX, int originY, int width, int height, boolean checkTransparent) {
			return (exists(imagePath) ?
					get(imagePath, originX, originY, width, height, checkTransparent) : 
						get(defaultImagePath, originX, originY, width, height, checkTransparent));
		}

		public static TextureAsset get(String imagePath, boolean checkTransparent) {
			return new TextureAsset(imagePath, checkTransparent);
		}

		public static TextureAsset get(String imagePath, String defaultImagePath, boolean checkTransparent) {
			return (exists(imagePath) ?
					get(imagePath, checkTransparent) : get(defaultImagePath, checkTransparent));
		}
	}

	/**
	 * Load callback meant to be attached to a load request; it reports the file name given at
	 * construction, not the callback argument.
	 */
	public static class AssetLoadListener implements  AssetLoaderParameters.LoadedCallback {

		private String fileName;

		public AssetLoadListener(String fileName) {
			this.fileName  = fileName;
		}

		@Override
		public void finishedLoading(AssetManager assetManager, String fileName,
				@SuppressWarnings("rawtypes") Class type) {
			if (Config.DEBUG) Gdx.app.debug(getClass().getSimpleName(), "Successfully loaded in Asset Manager : " + this.fileName);
			failedAssets.remove(this.fileName);
			// The time stamp makes TextureAsset.isLoaded rebuild regions that were built before
			// this load completed.
			assetLoadTimeMap.put(this.fileName, KiwiGame.renderStartTimeInMillis);
		}

	}
}
