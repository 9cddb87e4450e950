package com.veldazo.mobile.game.mmquiz.assets;

import com.a.a.a.a.b.a.a_2;
import com.badlogic.gdx.a.b_2;
import com.badlogic.gdx.a.e_2;
import com.badlogic.gdx.graphics.g2d.n;
import com.badlogic.gdx.utils.h_2;
import com.veldazo.mobile.game.mmquiz.logger.Logger2;

/**
 * Global asset manager.
 */
public class Assets implements b_2, h_2
{
	private static final Logger2 log = new Logger2(Assets.class, Logger2.Level.WARN);

	/**
	 * This holds the shared instance. It is null until the first getInstance call, and null again
	 * after d().
	 */
	private static Assets instance;
	public Fonts fonts;
	public SoundEffects extras;
	public n atlas;
	public e_2 loader;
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
	 * that same object until d() clears it. Every other field starts out null.
	 */
	public static Assets getInstance()
	{
		if ( instance == null )
		{
			instance = new Assets();
			instance.loader = new e_2();
		}

		return instance;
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
	public final void d()
	{
		a_2.a(loader, fonts, extras, atlas);
		instance = null;
	}

	/**
	 * The throwable must be non-null. Both messages are logged separated by a space, for example
	 * "load failed disk full". With no cause, the text ends in "null" from string concatenation.
	 */
	@Override
	public final void a(Throwable throwable)
	{
		final Throwable cause = throwable.getCause();
		log.error(throwable.getMessage() + " " + (cause != null ? cause.getMessage() : null), throwable);
	}
}
