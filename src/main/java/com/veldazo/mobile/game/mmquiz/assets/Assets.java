/*
 * Holds one shared set of game assets: a texture atlas with named regions, the fonts drawn from
 * two of those regions, and sound effects loaded through a libGDX AssetManager. getInstance
 * creates the object together with its manager, and load must then run once before any region,
 * font or sound is read, since they all start as null. load fills the regions, then constructs
 * Fonts, which reads normalFontRegion and largeDigitsRegion back through getInstance, then queues
 * the sounds and waits for them. Name lookups go through findRegion, and dispose releases
 * everything and drops the singleton.
 */
package com.veldazo.mobile.game.mmquiz.assets;

import com.shared.mobile.game.tools.gdx.utils.Disposer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetErrorListener;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.utils.Disposable;
import com.veldazo.mobile.game.mmquiz.logger.Logger2;

/**
 * Global asset manager.
 */
public class Assets implements AssetErrorListener, Disposable
{
	/**
	 * Logger fixed at WARN level; error() below reports failed asset loads through it.
	 */
	private static final Logger2 log = new Logger2(Assets.class, Logger2.Level.WARN);

	/**
	 * This holds the shared instance. It is null until the first getInstance call, and null again
	 * after dispose().
	 */
	private static Assets instance;
	/**
	 * Set by load only after the region fields, because the Fonts constructor reads
	 * normalFontRegion and largeDigitsRegion through getInstance.
	 */
	public Fonts fonts;
	/**
	 * Set as the last step of load, once the loader has finished; dispose releases the sounds
	 * through this field.
	 */
	public SoundEffects extras;
	/**
	 * Owns the textures behind every region field, so disposing it leaves all those regions
	 * without image data.
	 */
	public TextureAtlas atlas;
	/**
	 * Created in getInstance together with the instance, so it already exists when load registers
	 * the error listener and queues sounds.
	 */
	public AssetManager loader;
	public AtlasRegion atlasRegionA;
	public AtlasRegion atlasRegionB;
	public AtlasRegion atlasRegionC;
	public AtlasRegion atlasRegionD;
	public AtlasRegion atlasRegionE;
	public AtlasRegion atlasRegionF;
	public AtlasRegion atlasRegionG;
	public AtlasRegion atlasRegionH;
	public AtlasRegion atlasRegionI;
	public AtlasRegion atlasRegionJ;
	public AtlasRegion atlasRegionK;
	/**
	 * Assigned the same object as roundedRectangle at the end of load, so both names give one
	 * region.
	 */
	public AtlasRegion roundedRectangleRegion;
	public AtlasRegion atlasRegionM;
	public AtlasRegion atlasRegionN;
	public AtlasRegion atlasRegionO;
	public AtlasRegion atlasRegionP;
	public AtlasRegion atlasRegionQ;
	public AtlasRegion atlasRegionR;
	public AtlasRegion atlasRegionS;
	public AtlasRegion atlasRegionT;
	public AtlasRegion atlasRegionU;
	public AtlasRegion atlasRegionV;
	public AtlasRegion atlasRegionW;
	public AtlasRegion atlasRegionX;
	// The regions the screens use, each loaded from the atlas region named by the field in snake_case.
	public AtlasRegion achievementsTabIcon;
	public AtlasRegion bigHeartIcon;
	public AtlasRegion buttonBackgroundRegion;
	public AtlasRegion categoryBackground;
	public AtlasRegion circle;
	public AtlasRegion circleArrow;
	public AtlasRegion circleFrame;
	public AtlasRegion circlePatch;
	public AtlasRegion clockIcon;
	public AtlasRegion clockRegion;
	public AtlasRegion closeButton;
	public AtlasRegion coinsIcon;
	/**
	 * Looked up under the same name as coinsIcon, so both fields hold the same region.
	 */
	public AtlasRegion coinsIconRegion;
	public AtlasRegion cursor;
	public AtlasRegion dashLineRegion;
	public AtlasRegion defaultAvatar;
	public AtlasRegion discountBadge;
	public AtlasRegion editTextBackgroundUnderscore2;
	/**
	 * Also the region findRegion returns for any name the atlas lacks.
	 */
	public AtlasRegion emptyPixel;
	public AtlasRegion emptyRectangle;
	public AtlasRegion facebookIcon;
	public AtlasRegion friendsTabIcon;
	public AtlasRegion gradient;
	public AtlasRegion gradientInverted;
	public AtlasRegion hamburgerIconRegion;
	public AtlasRegion heartIcon;
	public AtlasRegion infoIcon;
	public AtlasRegion infoIconLarge;
	public AtlasRegion monthTabIcon;
	public AtlasRegion moreIcon;
	public AtlasRegion open;
	public AtlasRegion overallTabIcon;
	public AtlasRegion overviewTabIcon;
	public AtlasRegion panelRegion;
	public AtlasRegion plainRegion;
	public AtlasRegion playWithFriendsGirl;
	public AtlasRegion playWithFriendsGuyBack;
	public AtlasRegion playWithFriendsGuyFront;
	public AtlasRegion playWithFriendsLines;
	public AtlasRegion playWithFriendsTut1;
	public AtlasRegion playWithFriendsTut2;
	public AtlasRegion playWithFriendsTut3;
	public AtlasRegion playWithFriendsTutHeaderNoBckg;
	public AtlasRegion playerAvatarFrame;
	public AtlasRegion playerIcon;
	public AtlasRegion playerPointer;
	public AtlasRegion playersIcon;
	public AtlasRegion playersLeftContainerRegion;
	public AtlasRegion playersLeftIconRegion;
	public AtlasRegion playersOutContainerRegion;
	public AtlasRegion popupBckg;
	public AtlasRegion popupTopImageRegion;
	public AtlasRegion progressBarRegion;
	public AtlasRegion progressDot;
	public AtlasRegion ratePopupStar;
	public AtlasRegion roundedBackground;
	public AtlasRegion roundedRectangle;
	public AtlasRegion sectionTitleBackground;
	public AtlasRegion settingsIcon;
	public AtlasRegion signUp;
	public AtlasRegion smallCircle;
	public AtlasRegion spinnerDotRegion;
	public AtlasRegion spinnerRingRegion;
	public AtlasRegion starIcon;
	public AtlasRegion superPlayerStars;
	public AtlasRegion superPlayerTabsIcon;
	public AtlasRegion thumbDownIcon;
	public AtlasRegion thumbIcon;
	public AtlasRegion tileAchievement;
	public AtlasRegion tileStar;
	public AtlasRegion tileUpArrow;
	public AtlasRegion timeBackgroundRegion;
	public AtlasRegion timeLeftWarning;
	public AtlasRegion toggleBackground;
	public AtlasRegion toggleFill;
	public AtlasRegion toggleKnob;
	/** The sound effects; the same object as extras. */
	public SoundEffects sounds;
	/**
	 * Glyph page for the normal bitmap font; must be assigned before Fonts is constructed in load.
	 */
	public AtlasRegion normalFontRegion;
	/**
	 * Glyph page for the large digits font, read by the Fonts constructor.
	 */
	public AtlasRegion largeDigitsRegion;
	public AtlasRegion atlasRegiona;
	public AtlasRegion atlasRegionaA;
	public AtlasRegion atlasRegionaB;
	public AtlasRegion atlasRegionaC;
	public AtlasRegion atlasRegionaD;
	public AtlasRegion atlasRegionaE;
	public AtlasRegion atlasRegionaF;
	public AtlasRegion atlasRegionaG;
	public AtlasRegion atlasRegionaH;
	public AtlasRegion atlasRegionaI;
	public AtlasRegion atlasRegionaJ;
	public AtlasRegion atlasRegionaK;
	public AtlasRegion atlasRegionaL;
	public AtlasRegion atlasRegionaM;
	public AtlasRegion atlasRegionaN;
	public AtlasRegion atlasRegionaO;
	public AtlasRegion atlasRegionaP;
	public AtlasRegion atlasRegionaQ;
	public AtlasRegion atlasRegionaR;
	public AtlasRegion atlasRegionaS;
	public AtlasRegion atlasRegionaT;
	public AtlasRegion atlasRegionaU;
	public AtlasRegion atlasRegionaV;
	public AtlasRegion atlasRegionaW;
	public AtlasRegion atlasRegionaX;
	public AtlasRegion atlasRegionaY;
	public AtlasRegion atlasRegionaZ;
	public AtlasRegion atlasRegionaa;
	public AtlasRegion atlasRegionab;
	public AtlasRegion atlasRegionac;
	public AtlasRegion atlasRegionad;
	public AtlasRegion atlasRegionae;
	public AtlasRegion atlasRegionaf;
	public AtlasRegion atlasRegionag;
	public AtlasRegion atlasRegionah;
	public AtlasRegion atlasRegionai;
	public AtlasRegion atlasRegionaj;
	public AtlasRegion atlasRegionak;
	public AtlasRegion atlasRegional;
	public AtlasRegion atlasRegionam;
	public AtlasRegion atlasRegionan;
	public AtlasRegion atlasRegionao;
	public AtlasRegion atlasRegionap;
	public AtlasRegion atlasRegionaq;
	public AtlasRegion atlasRegionar;
	public AtlasRegion atlasRegionas;
	public AtlasRegion atlasRegionat;
	public AtlasRegion atlasRegionau;
	public AtlasRegion atlasRegionav;
	public AtlasRegion atlasRegionaw;
	public AtlasRegion atlasRegionax;
	public AtlasRegion atlasRegionay;
	public AtlasRegion atlasRegionaz;
	public AtlasRegion atlasRegionb;
	public AtlasRegion atlasRegionbA;
	public AtlasRegion atlasRegionbB;
	public AtlasRegion atlasRegionbC;
	public AtlasRegion atlasRegionbD;
	public AtlasRegion atlasRegionbE;
	public AtlasRegion atlasRegionbF;
	public AtlasRegion atlasRegionbG;
	public AtlasRegion atlasRegionbH;
	public AtlasRegion atlasRegionbI;
	public AtlasRegion atlasRegionbJ;
	public AtlasRegion atlasRegionbK;
	public AtlasRegion atlasRegionbL;
	public AtlasRegion atlasRegionbM;
	public AtlasRegion atlasRegionbN;
	public AtlasRegion atlasRegionbO;
	public AtlasRegion atlasRegionbP;
	public AtlasRegion atlasRegionbQ;
	public AtlasRegion atlasRegionbR;
	public AtlasRegion atlasRegionbS;
	public AtlasRegion atlasRegionbT;
	public AtlasRegion atlasRegionbU;
	public AtlasRegion atlasRegionbV;
	public AtlasRegion atlasRegionbW;
	public AtlasRegion atlasRegionbX;
	public AtlasRegion atlasRegionbY;
	public AtlasRegion atlasRegionbZ;
	public AtlasRegion atlasRegionba;
	public AtlasRegion atlasRegionbb;
	public AtlasRegion atlasRegionbc;
	public AtlasRegion atlasRegionbd;
	public AtlasRegion atlasRegionbe;
	public AtlasRegion atlasRegionbf;
	public AtlasRegion atlasRegionbg;
	public AtlasRegion atlasRegionbh;
	public AtlasRegion atlasRegionbi;
	public AtlasRegion atlasRegionbj;
	public AtlasRegion atlasRegionbk;
	public AtlasRegion atlasRegionbl;
	public AtlasRegion atlasRegionbm;
	public AtlasRegion atlasRegionbn;
	public AtlasRegion atlasRegionbo;
	public AtlasRegion atlasRegionbp;
	public AtlasRegion atlasRegionbq;
	public AtlasRegion atlasRegionbr;
	public AtlasRegion atlasRegionbs;
	public AtlasRegion atlasRegionbt;
	public AtlasRegion atlasRegionbu;
	public AtlasRegion atlasRegionbv;
	public AtlasRegion atlasRegionbw;
	public AtlasRegion atlasRegionbx;
	public AtlasRegion atlasRegionby;
	public AtlasRegion atlasRegionbz;
	public AtlasRegion atlasRegionc;
	public AtlasRegion atlasRegionca;
	public AtlasRegion atlasRegioncb;
	public AtlasRegion atlasRegioncc;
	public AtlasRegion atlasRegioncd;
	public AtlasRegion atlasRegionce;
	public AtlasRegion atlasRegioncf;
	public AtlasRegion atlasRegioncg;
	public AtlasRegion atlasRegionch;
	public AtlasRegion atlasRegionci;
	public AtlasRegion atlasRegioncj;
	public AtlasRegion atlasRegionck;
	public AtlasRegion atlasRegioncl;
	public AtlasRegion atlasRegioncm;
	public AtlasRegion atlasRegioncn;
	public AtlasRegion atlasRegionco;
	public AtlasRegion atlasRegiond;
	public AtlasRegion atlasRegione;
	public AtlasRegion atlasRegionf;
	public AtlasRegion atlasRegiong;
	public AtlasRegion atlasRegionh;
	public AtlasRegion atlasRegioni;
	public AtlasRegion atlasRegionj;
	public AtlasRegion atlasRegionk;
	public AtlasRegion atlasRegionl;
	public AtlasRegion atlasRegionm;
	public AtlasRegion atlasRegionn;
	public AtlasRegion atlasRegiono;
	public AtlasRegion atlasRegionp;
	public AtlasRegion atlasRegionq;
	public AtlasRegion atlasRegionr;
	public AtlasRegion atlasRegions;
	public AtlasRegion atlasRegiont;
	public AtlasRegion atlasRegionu;
	public AtlasRegion atlasRegionv;
	public AtlasRegion atlasRegionw;
	public AtlasRegion atlasRegionx;
	public AtlasRegion atlasRegiony;
	public AtlasRegion atlasRegionz;

	/**
	 * Private, so getInstance is the only way to create the object, and it always attaches a
	 * loader.
	 */
	private Assets()
	{
	}

	/**
	 * On the first call, this creates the instance and its loader together. Later calls return
	 * that same object until dispose() clears it. Every other field starts out null.
	 */
	public static Assets getInstance()
	{
		// True on the first call and again after dispose, so a disposed singleton is rebuilt with
		// a fresh loader and must be loaded again.
		if ( instance == null )
		{
			instance = new Assets();
			// The loader is made here rather than in load, so it exists as soon as the instance
			// does.
			instance.loader = new AssetManager();
		}

		return instance;
	}

	/**
	 * The shared instance, as Kotlin callers ask for it.
	 */
	public static Assets instance()
	{
		return getInstance();
	}

	/**
	 * Loads the atlas at ScreenMetrics.ATLAS_PATH and takes the regions from it, then builds the fonts on their
	 * regions and loads the sounds, blocking until all are there. Runs on the GL thread, after ScreenMetrics.init().
	 */
	public void load()
	{
		// The TextureAtlas constructor reads the atlas and its textures at once, not through the
		// loader, so the region lookups below can run right away.
		atlas = new TextureAtlas(Gdx.files.internal(ScreenMetrics.ATLAS_PATH));
		// Linear filtering for both shrinking and enlarging keeps regions smooth when drawn at
		// sizes other than their packed size.
		for ( Texture texture : atlas.getTextures() )
			texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		// Each lookup goes through findRegion, so a name missing from the atlas yields the
		// empty_pixel region instead of null.
		achievementsTabIcon = findRegion("achievements_tab_icon");
		bigHeartIcon = findRegion("big_heart_icon");
		buttonBackgroundRegion = findRegion("button_background");
		categoryBackground = findRegion("category_background");
		circle = findRegion("circle");
		circleArrow = findRegion("circle_arrow");
		circleFrame = findRegion("circle_frame");
		circlePatch = findRegion("circle_patch");
		clockIcon = findRegion("clock_icon");
		clockRegion = findRegion("clock");
		closeButton = findRegion("close_button");
		coinsIcon = findRegion("coins_icon");
		// Same atlas name as the line above; both fields end up with one region object.
		coinsIconRegion = findRegion("coins_icon");
		cursor = findRegion("cursor");
		dashLineRegion = findRegion("dash_line");
		defaultAvatar = findRegion("default_avatar");
		discountBadge = findRegion("discount_badge");
		editTextBackgroundUnderscore2 = findRegion("edit_text_background_underscore2");
		emptyPixel = findRegion("empty_pixel");
		emptyRectangle = findRegion("empty_rectangle");
		facebookIcon = findRegion("facebook_icon");
		friendsTabIcon = findRegion("friends_tab_icon");
		gradient = findRegion("gradient");
		gradientInverted = findRegion("gradient_inverted");
		hamburgerIconRegion = findRegion("hamburger_icon");
		heartIcon = findRegion("heart_icon");
		infoIcon = findRegion("info_icon");
		infoIconLarge = findRegion("info_icon_large");
		monthTabIcon = findRegion("month_tab_icon");
		moreIcon = findRegion("more_icon");
		open = findRegion("open");
		overallTabIcon = findRegion("overall_tab_icon");
		overviewTabIcon = findRegion("overview_tab_icon");
		panelRegion = findRegion("panel");
		plainRegion = findRegion("plain");
		playWithFriendsGirl = findRegion("play_with_friends_girl");
		playWithFriendsGuyBack = findRegion("play_with_friends_guy_back");
		playWithFriendsGuyFront = findRegion("play_with_friends_guy_front");
		playWithFriendsLines = findRegion("play_with_friends_lines");
		playWithFriendsTut1 = findRegion("play_with_friends_tut1");
		playWithFriendsTut2 = findRegion("play_with_friends_tut2");
		playWithFriendsTut3 = findRegion("play_with_friends_tut3");
		playWithFriendsTutHeaderNoBckg = findRegion("play_with_friends_tut_header_no_bckg");
		playerAvatarFrame = findRegion("player_avatar_frame");
		playerIcon = findRegion("player_icon");
		playerPointer = findRegion("player_pointer");
		playersIcon = findRegion("players_icon");
		playersLeftContainerRegion = findRegion("players_left_container");
		playersLeftIconRegion = findRegion("players_left_icon");
		playersOutContainerRegion = findRegion("players_out_container");
		popupBckg = findRegion("popup_bckg");
		popupTopImageRegion = findRegion("popup_top_image");
		progressBarRegion = findRegion("progress_bar");
		progressDot = findRegion("progress_dot");
		ratePopupStar = findRegion("rate_popup_star");
		roundedBackground = findRegion("rounded_background");
		roundedRectangle = findRegion("rounded_rectangle");
		sectionTitleBackground = findRegion("section_title_background");
		settingsIcon = findRegion("settings_icon");
		signUp = findRegion("sign_up");
		smallCircle = findRegion("small_circle");
		spinnerDotRegion = findRegion("spinner_dot");
		spinnerRingRegion = findRegion("spinner_ring");
		starIcon = findRegion("star_icon");
		superPlayerStars = findRegion("super_player_stars");
		superPlayerTabsIcon = findRegion("super_player_tabs_icon");
		thumbDownIcon = findRegion("thumb_down_icon");
		thumbIcon = findRegion("thumb_icon");
		tileAchievement = findRegion("tile_achievement");
		tileStar = findRegion("tile_star");
		tileUpArrow = findRegion("tile_up_arrow");
		timeBackgroundRegion = findRegion("time_background");
		timeLeftWarning = findRegion("time_left_warning");
		toggleBackground = findRegion("toggle_background");
		toggleFill = findRegion("toggle_fill");
		toggleKnob = findRegion("toggle_knob");
		// These two must be assigned before new Fonts() below, which reads them through
		// getInstance; moving them after it would hand Fonts null regions.
		normalFontRegion = findRegion("normal_font");
		largeDigitsRegion = findRegion("large_digits");
		roundedRectangleRegion = roundedRectangle;
		// Fonts also reads ScreenMetrics to pick its scale. Its region reads go through
		// getInstance, so this works only when this object is the current singleton; on an object
		// already cleared by dispose, getInstance would return a new, unloaded Assets and Fonts
		// would get null regions.
		fonts = new Fonts();

		// Registered before anything is queued, so a sound that fails to load is reported to
		// error() below and loading goes on, instead of finishLoading throwing.
		loader.setErrorListener(this);
		// Only adds the sound files to the loader's queue; nothing is read yet.
		SoundEffects.queue(loader);
		// Blocks the calling thread until every queued asset has loaded or failed, so the
		// SoundEffects constructor can fetch them from the loader at once.
		loader.finishLoading();
		// Both fields receive the one object the constructor returns.
		extras = sounds = new SoundEffects(loader);
	}

	/**
	 * This and getRegion are other names for findRegion and share its fallback.
	 */
	public final AtlasRegion findRegionByName(String regionName)
	{
		return findRegion(regionName);
	}

	public final AtlasRegion getRegion(String regionName)
	{
		return findRegion(regionName);
	}

	/**
	 * Needs load to have run, because atlas is null until then. Returns the region with the given
	 * name, or the empty_pixel region when the name is unknown; if empty_pixel is missing too, the
	 * result is null. When a name occurs more than once in the atlas, libGDX returns the first
	 * match.
	 */
	public AtlasRegion findRegion(String regionName)
	{
		final AtlasRegion region = atlas.findRegion(regionName);
		if ( region == null )
			return atlas.findRegion("empty_pixel");
		else
			return region;
	}

	/**
	 * This passes loader, fonts, extras and atlas to Disposer.dispose, then clears the singleton. The next
	 * getInstance therefore builds a fresh Assets with a new loader, and any reference to this
	 * object kept elsewhere still points at the old one.
	 */
	@Override
	public final void dispose()
	{
		// sounds is not listed because it is the same object as extras.
		Disposer.dispose(loader, fonts, extras, atlas);
		// Any region, font or sound taken from this object must not be used after this point; the
		// textures behind the regions belong to the atlas just released.
		instance = null;
	}

	/**
	 * Called by the loader for each asset that failed to load, after which loading moves on to the
	 * next one. Logs the message followed by the cause's message; with no cause the logged text
	 * ends in the word null, such as a message followed by " null".
	 */
	@Override
	public final void error(AssetDescriptor asset, Throwable throwable)
	{
		final Throwable cause = throwable.getCause();
		log.error(throwable.getMessage() + " " + (cause != null ? cause.getMessage() : null), throwable);
	}
}
