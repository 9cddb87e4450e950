package com.veldazo.mobile.game.mmquiz.assets;

import com.a.a.a.a.b.a.a_2;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetErrorListener;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.n;
import com.badlogic.gdx.utils.Disposable;
import com.veldazo.mobile.game.mmquiz.logger.Logger2;

/**
 * Global asset manager.
 */
public class Assets implements AssetErrorListener, Disposable
{
	private static final Logger2 log = new Logger2(Assets.class, Logger2.Level.WARN);

	/**
	 * This holds the shared instance. It is null until the first getInstance call, and null again
	 * after dispose().
	 */
	private static Assets instance;
	public Fonts fonts;
	public SoundEffects extras;
	public n atlas;
	public AssetManager loader;
	public n.a_2 atlasRegionA;
	public n.a_2 atlasRegionB;
	public n.a_2 atlasRegionC;
	public n.a_2 atlasRegionD;
	public n.a_2 atlasRegionE;
	public n.a_2 atlasRegionF;
	public n.a_2 atlasRegionG;
	public n.a_2 atlasRegionH;
	public n.a_2 atlasRegionI;
	public n.a_2 atlasRegionJ;
	public n.a_2 atlasRegionK;
	public n.a_2 atlasRegionL;
	public n.a_2 atlasRegionM;
	public n.a_2 atlasRegionN;
	public n.a_2 atlasRegionO;
	public n.a_2 atlasRegionP;
	public n.a_2 atlasRegionQ;
	public n.a_2 atlasRegionR;
	public n.a_2 atlasRegionS;
	public n.a_2 atlasRegionT;
	public n.a_2 atlasRegionU;
	public n.a_2 atlasRegionV;
	public n.a_2 atlasRegionW;
	public n.a_2 atlasRegionX;
	// The regions the screens use, each loaded from the atlas region named by the field in snake_case.
	public n.a_2 achievementsTabIcon;
	public n.a_2 bigHeartIcon;
	public n.a_2 buttonBackgroundRegion;
	public n.a_2 categoryBackground;
	public n.a_2 circle;
	public n.a_2 circleArrow;
	public n.a_2 circleFrame;
	public n.a_2 circlePatch;
	public n.a_2 clockIcon;
	public n.a_2 clockRegion;
	public n.a_2 closeButton;
	public n.a_2 coinsIcon;
	public n.a_2 coinsIconRegion;
	public n.a_2 cursor;
	public n.a_2 dashLineRegion;
	public n.a_2 defaultAvatar;
	public n.a_2 discountBadge;
	public n.a_2 editTextBackgroundUnderscore2;
	public n.a_2 emptyPixel;
	public n.a_2 emptyRectangle;
	public n.a_2 facebookIcon;
	public n.a_2 friendsTabIcon;
	public n.a_2 gradient;
	public n.a_2 gradientInverted;
	public n.a_2 hamburgerIconRegion;
	public n.a_2 heartIcon;
	public n.a_2 infoIcon;
	public n.a_2 infoIconLarge;
	public n.a_2 monthTabIcon;
	public n.a_2 moreIcon;
	public n.a_2 open;
	public n.a_2 overallTabIcon;
	public n.a_2 overviewTabIcon;
	public n.a_2 panelRegion;
	public n.a_2 plainRegion;
	public n.a_2 playWithFriendsGirl;
	public n.a_2 playWithFriendsGuyBack;
	public n.a_2 playWithFriendsGuyFront;
	public n.a_2 playWithFriendsLines;
	public n.a_2 playWithFriendsTut1;
	public n.a_2 playWithFriendsTut2;
	public n.a_2 playWithFriendsTut3;
	public n.a_2 playWithFriendsTutHeaderNoBckg;
	public n.a_2 playerAvatarFrame;
	public n.a_2 playerIcon;
	public n.a_2 playerPointer;
	public n.a_2 playersIcon;
	public n.a_2 playersLeftContainerRegion;
	public n.a_2 playersLeftIconRegion;
	public n.a_2 playersOutContainerRegion;
	public n.a_2 popupBckg;
	public n.a_2 popupTopImageRegion;
	public n.a_2 progressBarRegion;
	public n.a_2 progressDot;
	public n.a_2 ratePopupStar;
	public n.a_2 roundedBackground;
	public n.a_2 roundedRectangle;
	public n.a_2 sectionTitleBackground;
	public n.a_2 settingsIcon;
	public n.a_2 signUp;
	public n.a_2 smallCircle;
	public n.a_2 spinnerDotRegion;
	public n.a_2 spinnerRingRegion;
	public n.a_2 starIcon;
	public n.a_2 superPlayerStars;
	public n.a_2 superPlayerTabsIcon;
	public n.a_2 thumbDownIcon;
	public n.a_2 thumbIcon;
	public n.a_2 tileAchievement;
	public n.a_2 tileStar;
	public n.a_2 tileUpArrow;
	public n.a_2 timeBackgroundRegion;
	public n.a_2 timeLeftWarning;
	public n.a_2 toggleBackground;
	public n.a_2 toggleFill;
	public n.a_2 toggleKnob;
	/** The sound effects; the same object as extras. */
	public SoundEffects sounds;
	public n.a_2 normalFontRegion;
	public n.a_2 largeDigitsRegion;
	public n.a_2 atlasRegiona;
	public n.a_2 atlasRegionaA;
	public n.a_2 atlasRegionaB;
	public n.a_2 atlasRegionaC;
	public n.a_2 atlasRegionaD;
	public n.a_2 atlasRegionaE;
	public n.a_2 atlasRegionaF;
	public n.a_2 atlasRegionaG;
	public n.a_2 atlasRegionaH;
	public n.a_2 atlasRegionaI;
	public n.a_2 atlasRegionaJ;
	public n.a_2 atlasRegionaK;
	public n.a_2 atlasRegionaL;
	public n.a_2 atlasRegionaM;
	public n.a_2 atlasRegionaN;
	public n.a_2 atlasRegionaO;
	public n.a_2 atlasRegionaP;
	public n.a_2 atlasRegionaQ;
	public n.a_2 atlasRegionaR;
	public n.a_2 atlasRegionaS;
	public n.a_2 atlasRegionaT;
	public n.a_2 atlasRegionaU;
	public n.a_2 atlasRegionaV;
	public n.a_2 atlasRegionaW;
	public n.a_2 atlasRegionaX;
	public n.a_2 atlasRegionaY;
	public n.a_2 atlasRegionaZ;
	public n.a_2 atlasRegionaa;
	public n.a_2 atlasRegionab;
	public n.a_2 atlasRegionac;
	public n.a_2 atlasRegionad;
	public n.a_2 atlasRegionae;
	public n.a_2 atlasRegionaf;
	public n.a_2 atlasRegionag;
	public n.a_2 atlasRegionah;
	public n.a_2 atlasRegionai;
	public n.a_2 atlasRegionaj;
	public n.a_2 atlasRegionak;
	public n.a_2 atlasRegional;
	public n.a_2 atlasRegionam;
	public n.a_2 atlasRegionan;
	public n.a_2 atlasRegionao;
	public n.a_2 atlasRegionap;
	public n.a_2 atlasRegionaq;
	public n.a_2 atlasRegionar;
	public n.a_2 atlasRegionas;
	public n.a_2 atlasRegionat;
	public n.a_2 atlasRegionau;
	public n.a_2 atlasRegionav;
	public n.a_2 atlasRegionaw;
	public n.a_2 atlasRegionax;
	public n.a_2 atlasRegionay;
	public n.a_2 atlasRegionaz;
	public n.a_2 atlasRegionb;
	public n.a_2 atlasRegionbA;
	public n.a_2 atlasRegionbB;
	public n.a_2 atlasRegionbC;
	public n.a_2 atlasRegionbD;
	public n.a_2 atlasRegionbE;
	public n.a_2 atlasRegionbF;
	public n.a_2 atlasRegionbG;
	public n.a_2 atlasRegionbH;
	public n.a_2 atlasRegionbI;
	public n.a_2 atlasRegionbJ;
	public n.a_2 atlasRegionbK;
	public n.a_2 atlasRegionbL;
	public n.a_2 atlasRegionbM;
	public n.a_2 atlasRegionbN;
	public n.a_2 atlasRegionbO;
	public n.a_2 atlasRegionbP;
	public n.a_2 atlasRegionbQ;
	public n.a_2 atlasRegionbR;
	public n.a_2 atlasRegionbS;
	public n.a_2 atlasRegionbT;
	public n.a_2 atlasRegionbU;
	public n.a_2 atlasRegionbV;
	public n.a_2 atlasRegionbW;
	public n.a_2 atlasRegionbX;
	public n.a_2 atlasRegionbY;
	public n.a_2 atlasRegionbZ;
	public n.a_2 atlasRegionba;
	public n.a_2 atlasRegionbb;
	public n.a_2 atlasRegionbc;
	public n.a_2 atlasRegionbd;
	public n.a_2 atlasRegionbe;
	public n.a_2 atlasRegionbf;
	public n.a_2 atlasRegionbg;
	public n.a_2 atlasRegionbh;
	public n.a_2 atlasRegionbi;
	public n.a_2 atlasRegionbj;
	public n.a_2 atlasRegionbk;
	public n.a_2 atlasRegionbl;
	public n.a_2 atlasRegionbm;
	public n.a_2 atlasRegionbn;
	public n.a_2 atlasRegionbo;
	public n.a_2 atlasRegionbp;
	public n.a_2 atlasRegionbq;
	public n.a_2 atlasRegionbr;
	public n.a_2 atlasRegionbs;
	public n.a_2 atlasRegionbt;
	public n.a_2 atlasRegionbu;
	public n.a_2 atlasRegionbv;
	public n.a_2 atlasRegionbw;
	public n.a_2 atlasRegionbx;
	public n.a_2 atlasRegionby;
	public n.a_2 atlasRegionbz;
	public n.a_2 atlasRegionc;
	public n.a_2 atlasRegionca;
	public n.a_2 atlasRegioncb;
	public n.a_2 atlasRegioncc;
	public n.a_2 atlasRegioncd;
	public n.a_2 atlasRegionce;
	public n.a_2 atlasRegioncf;
	public n.a_2 atlasRegioncg;
	public n.a_2 atlasRegionch;
	public n.a_2 atlasRegionci;
	public n.a_2 atlasRegioncj;
	public n.a_2 atlasRegionck;
	public n.a_2 atlasRegioncl;
	public n.a_2 atlasRegioncm;
	public n.a_2 atlasRegioncn;
	public n.a_2 atlasRegionco;
	public n.a_2 atlasRegiond;
	public n.a_2 atlasRegione;
	public n.a_2 atlasRegionf;
	public n.a_2 atlasRegiong;
	public n.a_2 atlasRegionh;
	public n.a_2 atlasRegioni;
	public n.a_2 atlasRegionj;
	public n.a_2 atlasRegionk;
	public n.a_2 atlasRegionl;
	public n.a_2 atlasRegionm;
	public n.a_2 atlasRegionn;
	public n.a_2 atlasRegiono;
	public n.a_2 atlasRegionp;
	public n.a_2 atlasRegionq;
	public n.a_2 atlasRegionr;
	public n.a_2 atlasRegions;
	public n.a_2 atlasRegiont;
	public n.a_2 atlasRegionu;
	public n.a_2 atlasRegionv;
	public n.a_2 atlasRegionw;
	public n.a_2 atlasRegionx;
	public n.a_2 atlasRegiony;
	public n.a_2 atlasRegionz;

	/**
	 * The constructor is private, so instances come only from getInstance.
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
		if ( instance == null )
		{
			instance = new Assets();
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
		atlas = new n(Gdx.files.internal(ScreenMetrics.ATLAS_PATH));
		for ( Texture texture : atlas.getTextures() )
			texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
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
		normalFontRegion = findRegion("normal_font");
		largeDigitsRegion = findRegion("large_digits");
		atlasRegionL = roundedRectangle;
		fonts = new Fonts();

		loader.setErrorListener(this);
		SoundEffects.queue(loader);
		loader.finishLoading();
		extras = sounds = new SoundEffects(loader);
	}

	public final n.a_2 findRegionByName(String regionName)
	{
		return findRegion(regionName);
	}

	/**
	 * This is a final alias of findRegion, so overriding findRegion changes what this returns too.
	 */
	public final n.a_2 getRegion(String regionName)
	{
		return findRegion(regionName);
	}

	/**
	 * An unknown name falls back to the "empty_pixel" region instead of returning null. Null comes
	 * back only if that region is missing as well. The atlas field must be assigned first, or this
	 * throws NullPointerException.
	 */
	public n.a_2 findRegion(String regionName)
	{
		final n.a_2 region = atlas.a(regionName);
		if ( region == null )
			return atlas.a("empty_pixel");
		else
			return region;
	}

	/**
	 * This passes loader, fonts, extras and atlas to a_2.a, then clears the singleton. The next
	 * getInstance therefore builds a fresh Assets with a new loader, and any reference to this
	 * object kept elsewhere still points at the old one.
	 */
	@Override
	public final void dispose()
	{
		a_2.a(loader, fonts, extras, atlas);
		instance = null;
	}

	/**
	 * The throwable must be non-null. Both messages are logged separated by a space, for example
	 * "load failed disk full". With no cause, the text ends in "null" from string concatenation.
	 */
	@Override
	public final void error(AssetDescriptor asset, Throwable throwable)
	{
		final Throwable cause = throwable.getCause();
		log.error(throwable.getMessage() + " " + (cause != null ? cause.getMessage() : null), throwable);
	}
}
