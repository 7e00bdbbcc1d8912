/*
 * Draws a fixed seven-match bracket (four quarterfinals, two semifinals and a final) as an
 * abstract Android view. Initialize sets every layout size through dpToPx, places each match
 * rectangle in mMatchDrawables under a name key, and creates the paints. Each onDraw rebuilds the
 * connector paths and per-match box paths from those rectangles, scales the canvas, and draws in
 * back-to-front layers: connectors, box backgrounds, clipped colour overlays, divider lines, then
 * the seed and team text held by each match drawable. mMatchDrawables, mMatchBoxes and
 * mConnectorLines are shared state keyed by the same name strings, so every build step must run
 * before the draw steps that read its map.
 */
package com.solbelix.tourneyview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

import com.solbelix.tourneyview.containers.Match;
import com.solbelix.tourneyview.containers.TourneyBracketMatchDrawable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Display a tournament bracket in a custom view. 
 * All size/dimension constants are based on a reference resolution of
 * 1196x278.5; the canvas is scaled at draw time to fit the view.
 */
public abstract class TourneyBracketDrawViewLandscape extends TourneyBracketDrawViewBase {
	
	// constants for tracking names of different hash map entries
	protected final static String MATCH_BG_RECT = "BG_RECT";
	/**
	 * The MATCH_BG_* names are keys inside the per-match path map that buildMatchBoxes fills and
	 * the draw methods read back; a renamed key must match on both sides or a draw call receives a
	 * null path.
	 */
	protected final static String MATCH_BG_RED_OVERLAY = "BG_RED_OVERLAY";
	protected final static String MATCH_BG_RED_OVERLAY_MASK = "BG_RED_OVERLAY_MASK";
	protected final static String MATCH_BG_BLUE_OVERLAY = "BG_BLUE_OVERLAY";
	protected final static String MATCH_BG_BLUE_OVERLAY_MASK = "BG_BLUE_OVERLAY_MASK";
	protected final static String MATCH_BG_LINES = "BG_LINES";
	/**
	 * The CONN_LINE_* names serve twice: as match keys in mMatchDrawables and mMatchBoxes, and as
	 * connector keys in mConnectorLines, where each names the path leaving that match.
	 */
	protected final static String CONN_LINE_QF1 = "QF1";
	protected final static String CONN_LINE_QF2 = "QF2";
	protected final static String CONN_LINE_QF3 = "QF3";
	protected final static String CONN_LINE_QF4 = "QF4";
	protected final static String CONN_LINE_SF1 = "SF1";
	protected final static String CONN_LINE_SF2 = "SF2";
	
	/**
	 * Density from the display metrics; onDraw divides canvas sizes by it to get values comparable
	 * with the reference resolution.
	 */
	protected float mScreenDensity;
	protected int mScreenWidth;
	protected int mScreenHeight;
	
	// field resolution stuff
	protected final static float FULL_RESOLUTION_X = 1196.0f;
	/**
	 * 278.5 matches the bracket's own height in the dp values passed to dpToPx: the last
	 * quarterfinal ends at 268.5 and the 10 origin margin is added once more.
	 */
	protected final static float FULL_RESOLUTION_Y = 278.5f;
	/**
	 * Both scales stay at -1 until the first onDraw assigns them.
	 */
	protected float mCanvasScaleX = -1.0f;
	protected float mCanvasScaleY = -1.0f;
	// bracket position
	protected float mBracketOriginX;
	protected float mBracketOriginY;
	// rounded corner stuff
	protected float mMatchRectRadiusX;
	protected float mMatchRectRadiusY;
	protected float mDividerStrokeWidth;
	protected float mConnectorLineBaseStrokeWidth;
	protected float mConnectorInnerLineStrokeWidth;
	
	// drawing stuff
	protected Paint mPaintTeamNumber;
	protected Paint mPaintRankNumberRed;
	protected Paint mPaintRankNumberBlue;
	protected Paint mPaintRankNumberLosingRed; // separate paint objects for losing teams
	protected Paint mPaintRankNumberLosingBlue;
	protected Paint mPaintMatchBackground;
	protected Paint mPaintMatchBackgroundRed;
	protected Paint mPaintMatchBackgroundBlue;
	protected Paint mOverlayRedPaint;
	protected Paint mOverlayBluePaint;
	protected Paint mPaintMatchBackgroundInternalLine;
	protected Paint mPaintConnectorLineBase;
	protected Paint mPaintConnectorLineWhite;
	protected Paint mPaintConnectorLineRed;
	protected Paint mPaintConnectorLineBlue;
	protected Paint mPaintSeedNumber;
	protected Paint mPaintTeamNumberWinner;
	protected Paint mPaintTeamNumberLoser;
	protected Paint mPaintSeedNumberWinner;
	protected float mMatchBackgroundWidth;
	protected float mMatchBackgroundHeight;
	protected float mMatchBackgroundVertLineX;
	protected float mMatchBackgroundHorizLineY;
	protected float mRedRankOffsetX;
	protected float mRedRankOffsetY;
	protected float mBlueRankOffsetX;
	protected float mBlueRankOffsetY;
	protected float mRedTeamOriginX;
	protected float mBlueTeamOriginX;
	protected float mRedTeamStartOffsetX;
	protected float mRedTeamStartOffsetY;
	protected float mBlueTeamStartOffsetX;
	protected float mBlueTeamStartOffsetY;
	/**
	 * Scratch rectangle that every getTextBounds call overwrites; it holds only the most recent
	 * measurement, so each measurement must be read before the next one.
	 */
	protected Rect mCharBoundRect;	
	
	// match box arrangement variables
	protected float mQfOffsetX;
	/**
	 * Vertical gaps between quarterfinal boxes: the small gap separates the two boxes that feed
	 * one semifinal, and the large gap is added once more between the two pairs.
	 */
	protected float mQfOffsetY;
	protected float mQfSmallOffsetY;
	protected float mQfLargeOffsetY;
	
	protected float mSfOffsetX;
	protected float mSf1OffsetY;
	protected float mSf2OffsetY;
	
	protected float mFOffsetX;
	protected float mFOffsetY;
	
	/**
	 * Holds the width of one rank digit.
	 */
	protected float mCharWidthRankNumber;
	
	/**
	 * Outer key is a match name, inner key a MATCH_BG_* name; onDraw rebuilds both levels on every
	 * frame.
	 */
	protected HashMap<String, HashMap<String, Path>> mMatchBoxes;
	/**
	 * One path per feeder match, keyed by that match's name, running from its right edge into the
	 * next-round box.
	 */
	protected HashMap<String, Path> mConnectorLines;
	
	// ================= CUSTOM COLORS =================
	protected int COLOR_TOURNEYBRACKET_RED = Color.parseColor("#FF990000");
	protected int COLOR_TOURNEYBRACKET_BLUE = Color.parseColor("#FF000099");
	/**
	 * The overlay colours repeat the solid red and blue RGB values but use 0x99 alpha, so the grey
	 * match background shows through them.
	 */
	protected int COLOR_TOURNEYBRACKET_RED_OVERLAY = Color.parseColor("#99990000");
	protected int COLOR_TOURNEYBRACKET_BLUE_OVERLAY = Color.parseColor("#99000099");
	protected int COLOR_TOURNEYBRACKET_MATCH_BG = Color.parseColor("#FFCCCCCC");
	protected int COLOR_TOURNEYBRACKET_MATCH_SHADOW =  Color.parseColor("#FF000000");
	protected int COLOR_TOURNEYBRACKET_MATCH_INTERNAL_LINE = Color.parseColor("#FF444444");
	protected int COLOR_TOURNEYBRACKET_CONNECTOR_BASE = Color.parseColor("#FF444444");
	protected int COLOR_TOURNEYBRACKET_CONNECTOR_SHADOW = Color.parseColor("#FF000000");
	protected int COLOR_TOURNEYBRACKET_CONNECTOR_NEUTRAL = Color.parseColor("#DDFFFFFF");
	protected int COLOR_TOURNEYBRACKET_CONNECTOR_RED = Color.parseColor("#FF990000");
	protected int COLOR_TOURNEYBRACKET_CONNECTOR_BLUE = Color.parseColor("#FF000099");
	protected int COLOR_TOURNEYBRACKET_TEAM = Color.parseColor("#FFFFFFFF");
	protected int COLOR_TOURNEYBRACKET_TEAM_WINNER = Color.parseColor("#FFFFFF00");
	protected int COLOR_TOURNEYBRACKET_TEAM_LOSER = Color.parseColor("#FF888888");
	protected int COLOR_TOURNEYBRACKET_SEED = Color.parseColor("#FFFFFFFF");
	protected int COLOR_TOURNEYBRACKET_SEED_WINNER = Color.parseColor("#FFFFFF00");
	protected int COLOR_TOURNEYBRACKET_SEED_LOSER = Color.parseColor("#FF888888");
	
	/**
	 * Both constructors let the superclass run first and then call Initialize, which fills every
	 * field the drawing code reads.
	 */
	public TourneyBracketDrawViewLandscape(Context context)
	{
		super(context);		
		
		Initialize(context);
	}
	
	public TourneyBracketDrawViewLandscape(Context context, AttributeSet attrs)
	{
		super(context, attrs);		
		
		Initialize(context);
	}
	
	/**
	 * The context must be an Activity, because the first step casts it to reach the window
	 * manager; any other Context type throws ClassCastException here.
	 */
	@Override
	@SuppressLint("NewApi")
	protected void Initialize(Context context) 
	{   
    	Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
		Resources res = this.getResources();
    	final DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        
        // set up remaining display variables
        mScreenDensity = dm.density;
        // Raw pixel size of the default display, read from the same metrics as the density.
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        
        dpToPx(mScreenWidth);
        dpToPx(mScreenHeight);

        // SETUP FIELD DIMENSIONS
        mBracketOriginX = dpToPx(10.0f); //x offset where bracket should start drawing
        // All positions below are stored as dpToPx results; the numbers passed in share the scale
        // of FULL_RESOLUTION_X and FULL_RESOLUTION_Y.
        mBracketOriginY = dpToPx(10.0f); //y offset where bracket should start drawing
        mMatchRectRadiusX = dpToPx(5.0f);
        mMatchRectRadiusY = dpToPx(5.0f); //match box rounded radius - always square
        mDividerStrokeWidth = dpToPx(2.5f); //divider line thickness 
        mConnectorLineBaseStrokeWidth = dpToPx(7.0f); //7px (1196x278.5px)
        mConnectorInnerLineStrokeWidth = dpToPx(2.0f);
        // Every match rectangle below uses this width and the height that follows, so every box is
        // the same size, and buildConnectorLines relies on that.
        mMatchBackgroundWidth = dpToPx(155.0f); //match width (1196x278.5px)
        mMatchBackgroundHeight = dpToPx(55.0f); //match height (1196x278.5px)
        // 25.833334 is 155 / 6, so the seed column at the left of each box takes one sixth of the
        // box width.
        mMatchBackgroundVertLineX = dpToPx(25.833334f); // vertical line
        mMatchBackgroundHorizLineY = dpToPx(30.0f); // horizontal line
        
        // 6.4583335 is 25.833334 / 4, placing the seed text one quarter of the way across the seed
        // column.
        mRedRankOffsetX = dpToPx(6.4583335f); // offset from left for red/blue rank
        mRedRankOffsetY = dpToPx(20.0f); // offset below top of match box for red rank
        // Half the seed column width, 12.916667 before conversion.
        mBlueRankOffsetX = mMatchBackgroundVertLineX / 2.0f;
        mBlueRankOffsetY = mRedRankOffsetY;
        // Team numbers start 3 past the vertical divider, 28.833334 before conversion, so the text
        // clears the 2.5 divider stroke.
        mRedTeamOriginX = mMatchBackgroundVertLineX + dpToPx(3.0f); // offset from left where teams should appear in red bar
        mBlueTeamOriginX = mRedTeamOriginX;
        mRedTeamStartOffsetX = dpToPx(40.0f); // offset from left where teams should appear in red bar
        mBlueTeamStartOffsetX = mRedTeamStartOffsetX;
        mBlueTeamStartOffsetY = mRedTeamStartOffsetY;
        
        mQfOffsetX = dpToPx(0.0f); // x offset relative to bracket origin for starting first QF line
        mQfOffsetY = dpToPx(100.0f); // y offset relative to bracket origin for starting first QF line
        // With a box height of 55, the tops of the four quarterfinal boxes fall at 10, 75, 148.5
        // and 213.5 (before dpToPx), and their bottoms at 65, 130, 203.5 and 268.5.
        mQfSmallOffsetY = dpToPx(10.0f); // y offset relative to bracket origin for small offset between QF lines
        mQfLargeOffsetY = dpToPx(18.5f); // y offset relative to bracket origin for large offset between QF lines
        
        // Semifinal boxes start 196 right of the bracket origin and the final 392, so a 155-wide
        // box leaves a 41 gap before the next column.
        mSfOffsetX = dpToPx(196.0f); // x offset relative to bracket origin for starting first SF line
        mSf1OffsetY = dpToPx(32.5f); // y offset relative to bracket origin for SF #1
        mSf2OffsetY = dpToPx(171.0f); // y offset relative to bracket origin for SF #2
        
        mFOffsetX = dpToPx(392.0f); // x offset relative to bracket origin for F
        mFOffsetY = dpToPx(101.75f); // y offset relative to bracket origin for F       
		
        // objects for tracking where matches are on screen
        mMatchDrawables = new HashMap<String, TourneyBracketMatchDrawable>();
        // objects for tracking where lines should be drawn for top match feeding into bottom match
        mConnectorLines = new HashMap<String, Path>();
        // objects for tracking paths objects used for drawing match boxes
        mMatchBoxes = new HashMap<String, HashMap<String, Path>>();
        
        // 4 quarterfinal matches
        mMatchDrawables.put(CONN_LINE_QF1, new TourneyBracketMatchDrawable(1, 8, 3, new RectF(mBracketOriginX, mBracketOriginY, mBracketOriginX + mMatchBackgroundWidth, mBracketOriginY + mMatchBackgroundHeight)));
        // Each quarterfinal top is the origin plus the heights and gaps of the boxes above it; for
        // the second box that is 10 + 55 + 10 = 75, giving a 10 gap below the first box, which
        // ends at 65.
        mMatchDrawables.put(CONN_LINE_QF2, new TourneyBracketMatchDrawable(4, 5, 3, new RectF(mBracketOriginX, mBracketOriginY + mMatchBackgroundHeight + mQfSmallOffsetY, mBracketOriginX + mMatchBackgroundWidth, mBracketOriginY + mQfSmallOffsetY + 2*mMatchBackgroundHeight)));
        mMatchDrawables.put(CONN_LINE_QF3, new TourneyBracketMatchDrawable(2, 7, 3, new RectF(mBracketOriginX, mBracketOriginY + 2*mMatchBackgroundHeight + mQfSmallOffsetY + mQfLargeOffsetY, mBracketOriginX + mMatchBackgroundWidth, mBracketOriginY + 3*mMatchBackgroundHeight + mQfSmallOffsetY + mQfLargeOffsetY)));
        mMatchDrawables.put(CONN_LINE_QF4, new TourneyBracketMatchDrawable(3, 6, 3, new RectF(mBracketOriginX, mBracketOriginY + 3*mMatchBackgroundHeight + 2*mQfSmallOffsetY + mQfLargeOffsetY, mBracketOriginX + mMatchBackgroundWidth, mBracketOriginY + 4*mMatchBackgroundHeight + 2*mQfSmallOffsetY + mQfLargeOffsetY)));
        // 2 semifinal matches
        mMatchDrawables.put(CONN_LINE_SF1, new TourneyBracketMatchDrawable(0, 0, 3, new RectF(mBracketOriginX + mSfOffsetX, mBracketOriginY + mSf1OffsetY, mBracketOriginX + mSfOffsetX + mMatchBackgroundWidth, mBracketOriginY + mSf1OffsetY + mMatchBackgroundHeight)));
        // Semifinal tops at 42.5 and 181 centre each box between its two feeders: (37.5 + 102.5) /
        // 2 = 70 = 42.5 + 27.5, and (176 + 241) / 2 = 208.5 = 181 + 27.5. The final at 111.75
        // likewise centres on (70 + 208.5) / 2 = 139.25.
        mMatchDrawables.put(CONN_LINE_SF2, new TourneyBracketMatchDrawable(0, 0, 3, new RectF(mBracketOriginX + mSfOffsetX, mBracketOriginY + mSf2OffsetY, mBracketOriginX + mSfOffsetX + mMatchBackgroundWidth, mBracketOriginY + mSf2OffsetY + mMatchBackgroundHeight)));
        // finals match
        mMatchDrawables.put(MATCH_F, new TourneyBracketMatchDrawable(0, 0, 3, new RectF(mBracketOriginX + mFOffsetX, mBracketOriginY + mFOffsetY, mBracketOriginX + mFOffsetX + mMatchBackgroundWidth, mBracketOriginY + mFOffsetY + mMatchBackgroundHeight)));
        
        // Match Box
        mCharBoundRect = new Rect();
        
        // Text
        mPaintTeamNumber = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Text sizes come from dimension resources already in pixels, so they are not passed
        // through dpToPx the way the layout sizes are.
        mPaintTeamNumber.setColor(COLOR_TOURNEYBRACKET_TEAM);
        mPaintTeamNumber.setTextSize(res.getDimensionPixelSize(R.dimen.tourneyBracketTeamFontSize));
        
        // Winner paints differ from the plain paints only by colour and fake bold, so winning text
        // keeps the same size and baseline.
        mPaintTeamNumberWinner = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintTeamNumberWinner.setColor(COLOR_TOURNEYBRACKET_TEAM_WINNER);
        mPaintTeamNumberWinner.setTextSize(res.getDimensionPixelSize(R.dimen.tourneyBracketTeamFontSize));
        mPaintTeamNumberWinner.setFakeBoldText(true);
        
        // Loser paints keep the plain text size and use a grey colour.
        mPaintTeamNumberLoser = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintTeamNumberLoser.setColor(COLOR_TOURNEYBRACKET_TEAM_LOSER);
        mPaintTeamNumberLoser.setTextSize(res.getDimensionPixelSize(R.dimen.tourneyBracketTeamFontSize));
        
        mPaintSeedNumber = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintSeedNumber.setColor(COLOR_TOURNEYBRACKET_SEED);
        mPaintSeedNumber.setTextSize(res.getDimensionPixelSize(R.dimen.tourneyBracketRankFontSize));
        
        mPaintSeedNumberWinner = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintSeedNumberWinner.setColor(COLOR_TOURNEYBRACKET_SEED_WINNER);
        mPaintSeedNumberWinner.setTextSize(res.getDimensionPixelSize(R.dimen.tourneyBracketRankFontSize));
        mPaintSeedNumberWinner.setFakeBoldText(true);
        
        // The rank paints are used in drawMatchSeeds only to measure text; the visible seed text
        // is drawn with the seed paints.
        mPaintRankNumberRed = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintRankNumberRed.setColor(COLOR_TOURNEYBRACKET_SEED);
        mPaintRankNumberRed.setTextSize(res.getDimensionPixelSize(R.dimen.tourneyBracketRankFontSize));
        
        mPaintRankNumberBlue = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintRankNumberBlue.setColor(COLOR_TOURNEYBRACKET_SEED);
        mPaintRankNumberBlue.setTextSize(res.getDimensionPixelSize(R.dimen.tourneyBracketRankFontSize));
        mPaintRankNumberBlue.getTextBounds("8", 0, 1, mCharBoundRect);
        
        mPaintRankNumberLosingRed = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintRankNumberLosingRed.setColor(COLOR_TOURNEYBRACKET_SEED_LOSER);
        mPaintRankNumberLosingRed.setTextSize(res.getDimensionPixelSize(R.dimen.tourneyBracketRankFontSize));
        
        mPaintRankNumberLosingBlue = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintRankNumberLosingBlue.setColor(COLOR_TOURNEYBRACKET_SEED_LOSER);
        mPaintRankNumberLosingBlue.setTextSize(res.getDimensionPixelSize(R.dimen.tourneyBracketRankFontSize));
        mPaintRankNumberLosingBlue.getTextBounds("8", 0, 1, mCharBoundRect);
        
        // Box background paint with a 3-wide shadow and zero offset, which spreads the shadow
        // evenly on all sides of the box.
        mPaintMatchBackground = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintMatchBackground.setColor(COLOR_TOURNEYBRACKET_MATCH_BG);
        mPaintMatchBackground.setShadowLayer(dpToPx(3.0f), 0.0f, 0.0f, COLOR_TOURNEYBRACKET_MATCH_SHADOW);
        // Shadow layers on shapes are drawn by a software layer, so above HONEYCOMB the whole view
        // is switched to LAYER_TYPE_SOFTWARE.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
        	setLayerType(View.LAYER_TYPE_SOFTWARE, mPaintMatchBackground);
        
        mPaintMatchBackgroundRed = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintMatchBackgroundRed.setColor(COLOR_TOURNEYBRACKET_RED);
        
        mPaintMatchBackgroundBlue = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintMatchBackgroundBlue.setColor(COLOR_TOURNEYBRACKET_BLUE);
        
        // Overlay paints fill, and drawMatchBoxColorOverlays clips them to one half of each box.
        mOverlayRedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mOverlayRedPaint.setColor(COLOR_TOURNEYBRACKET_RED_OVERLAY);
        mOverlayRedPaint.setStyle(Paint.Style.FILL);
        
        mOverlayBluePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mOverlayBluePaint.setColor(COLOR_TOURNEYBRACKET_BLUE_OVERLAY);
        mOverlayBluePaint.setStyle(Paint.Style.FILL);
        
        mPaintMatchBackgroundInternalLine = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintMatchBackgroundInternalLine.setColor(COLOR_TOURNEYBRACKET_MATCH_INTERNAL_LINE);
        mPaintMatchBackgroundInternalLine.setStrokeWidth(mDividerStrokeWidth);
        mPaintMatchBackgroundInternalLine.setStyle(Paint.Style.STROKE);
        
        // Connectors are drawn twice: this wide stroke with a shadow, then a 2-wide stroke over
        // it. Miter joins keep the bends square, and butt caps end the line flat where it meets a
        // box edge.
        mPaintConnectorLineBase = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintConnectorLineBase.setColor(COLOR_TOURNEYBRACKET_CONNECTOR_BASE);
        mPaintConnectorLineBase.setStrokeWidth(mConnectorLineBaseStrokeWidth);
        mPaintConnectorLineBase.setStrokeJoin(Paint.Join.MITER);
        mPaintConnectorLineBase.setStrokeCap(Paint.Cap.BUTT);
        mPaintConnectorLineBase.setStyle(Paint.Style.STROKE);
        mPaintConnectorLineBase.setShadowLayer(dpToPx(3.0f), 0.0f, 0.0f, COLOR_TOURNEYBRACKET_CONNECTOR_SHADOW);
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
        	setLayerType(View.LAYER_TYPE_SOFTWARE, mPaintMatchBackground);
        
        mPaintConnectorLineWhite = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintConnectorLineWhite.setColor(COLOR_TOURNEYBRACKET_CONNECTOR_NEUTRAL);
        mPaintConnectorLineWhite.setStrokeWidth(mConnectorInnerLineStrokeWidth);
        mPaintConnectorLineWhite.setStrokeJoin(Paint.Join.MITER);
        mPaintConnectorLineWhite.setStrokeCap(Paint.Cap.BUTT);
        mPaintConnectorLineWhite.setStyle(Paint.Style.STROKE);
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
        	setLayerType(View.LAYER_TYPE_SOFTWARE, mPaintConnectorLineWhite);
        
        mPaintConnectorLineRed = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintConnectorLineRed.setColor(COLOR_TOURNEYBRACKET_CONNECTOR_RED);
        mPaintConnectorLineRed.setStrokeWidth(mConnectorInnerLineStrokeWidth);
        mPaintConnectorLineRed.setStrokeJoin(Paint.Join.MITER);
        mPaintConnectorLineRed.setStrokeCap(Paint.Cap.BUTT);
        mPaintConnectorLineRed.setStyle(Paint.Style.STROKE);
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
        	setLayerType(View.LAYER_TYPE_SOFTWARE, mPaintConnectorLineRed);
        
        mPaintConnectorLineBlue = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintConnectorLineBlue.setColor(COLOR_TOURNEYBRACKET_CONNECTOR_BLUE);
        mPaintConnectorLineBlue.setStrokeWidth(mConnectorInnerLineStrokeWidth);
        mPaintConnectorLineBlue.setStrokeJoin(Paint.Join.MITER);
        mPaintConnectorLineBlue.setStrokeCap(Paint.Cap.BUTT);
        mPaintConnectorLineBlue.setStyle(Paint.Style.STROKE);
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
        	setLayerType(View.LAYER_TYPE_SOFTWARE, mPaintConnectorLineBlue);
	}
		
	/**
	 * Path building runs on every frame, so any change to a match rectangle shows on the next draw
	 * without extra calls; each put replaces the entry under the same key, so the maps do not
	 * grow.
	 */
	@Override
	public void onDraw(Canvas canvas)
	{
		// The save and restore around the whole draw keep the scale from carrying into later
		// drawing on the same canvas.
		canvas.save();
		
		buildConnectorLines();
		buildMatchBoxes();
		
		// scale canvas drawing to the reference resolution
		mCanvasScaleX = (canvas.getWidth() / mScreenDensity - mAdOffset) / FULL_RESOLUTION_X;
		// Example: a 600 px high canvas, no ad offset and density 2 give (600 - 0) / 2 / 278.5 ≈
		// 1.077.
		mCanvasScaleY = (canvas.getHeight() - mAdOffset) / mScreenDensity / FULL_RESOLUTION_Y;
		canvas.scale(mCanvasScaleY, mCanvasScaleY);
		
		// The order sets the stacking: connector ends are hidden under the boxes, the overlays
		// tint the boxes, the dividers sit on the tint, and the text is drawn last.
		drawConnectorLines(canvas); // connector lines between matches
		drawMatchBoxes(canvas); // all of the match boxes
		drawMatchBoxColorOverlays(canvas); // alliance color box overlays
		drawMatchBoxInternalLines(canvas); // match box divider lines
		drawMatchDrawables(canvas); // draw all other match stuff
		
		canvas.restore();
	}
	
	/**
	 * For every match, builds six paths from its rectangle and stores them in mMatchBoxes under
	 * the match key. Each match gets a new inner map, so paths from an earlier frame are dropped.
	 */
	private void buildMatchBoxes()
	{
		Iterator<Entry<String, TourneyBracketMatchDrawable>> i = mMatchDrawables.entrySet().iterator();
		while (i.hasNext()) 
		{
			HashMap<String, Path> matchBox = new HashMap<String, Path>();
	        Map.Entry<String, TourneyBracketMatchDrawable> pairs = i.next();
	        TourneyBracketMatchDrawable tmd = pairs.getValue();
	        
	        // Every path below derives from this one rectangle, so a box moved in mMatchDrawables
	        // carries its overlays and dividers along with it.
	        RectF originalRect = tmd.getMatchBackground();
	        
	        // rect for match box
	        Path path = new Path();
	        path.addRoundRect(originalRect, mMatchRectRadiusX, mMatchRectRadiusY, Path.Direction.CW);
	        matchBox.put(MATCH_BG_RECT, path);
	        
	        // rect for red overlay color on top of box
	        path = new Path();
	        // The red rectangle reaches 2 radii below the vertical centre, so its lower rounded
	        // corners fall in the masked half and the visible edge at the centre is straight.
	        // Example: a box from 10 to 65 has centre 37.5, the red rectangle ends at 47.5, and
	        // the mask from 37.5 to 65 leaves red only from 10 to 37.5.
	        RectF newRect = new RectF(originalRect.left, originalRect.top, originalRect.right, originalRect.centerY() + 2*mMatchRectRadiusX);
	        path.addRoundRect(newRect, mMatchRectRadiusX, mMatchRectRadiusY, Path.Direction.CW);
	        matchBox.put(MATCH_BG_RED_OVERLAY, path);
	        
	        // rect for mask that prevents red overlay from going over rounded corners
	        path = new Path();
	        // The mask covers the lower half and is clipped out with DIFFERENCE, so red appears
	        // only in the upper half, while the overlay's own rounded top corners follow the box
	        // outline.
	        newRect = new RectF(originalRect.left, originalRect.centerY(), originalRect.right, originalRect.bottom);
	        path.addRect(newRect, Path.Direction.CW);
	        matchBox.put(MATCH_BG_RED_OVERLAY_MASK, path);
	        
	        // rect for blue overlay color at bottom of box
	        path = new Path();
	        // Mirror of the red case: the rectangle starts 2 radii above the centre, and for the
	        // same box its visible part runs from 37.5 to 65 once the upper-half mask is clipped
	        // out.
	        newRect = new RectF(originalRect.left, originalRect.centerY() - 2*mMatchRectRadiusX, originalRect.right, originalRect.bottom);
	        path.addRoundRect(newRect, mMatchRectRadiusX, mMatchRectRadiusY, Path.Direction.CW);
	        matchBox.put(MATCH_BG_BLUE_OVERLAY, path);
	        
	        // rect for mask that prevents blue overlay from going over rounded corners
	        path = new Path();
	        newRect = new RectF(originalRect.left, originalRect.top, originalRect.right, originalRect.centerY());
	        path.addRect(newRect, Path.Direction.CW);
	        matchBox.put(MATCH_BG_BLUE_OVERLAY_MASK, path);

	        // lines for dividing match info
	        path = new Path();
	        // The second moveTo starts a new subpath, so the horizontal centre line and the
	        // vertical seed-column line are stroked as two separate segments instead of being
	        // joined.
	        path.moveTo(originalRect.left, originalRect.centerY());
	        path.lineTo(originalRect.right, originalRect.centerY());
	        path.moveTo(originalRect.left + mMatchBackgroundVertLineX, originalRect.top);
	        path.lineTo(originalRect.left + mMatchBackgroundVertLineX, originalRect.bottom);
	        matchBox.put(MATCH_BG_LINES, path);
	        
	        // The key is the same match name used in mMatchDrawables, so both maps stay in step
	        // for every match.
	        mMatchBoxes.put(pairs.getKey(), matchBox);
		}
	}
	
	/**
	 * Builds a three-bend path from each quarterfinal and semifinal into the box it feeds. get
	 * throws NullPointerException if any of QF1 to QF4, SF1, SF2 or MATCH_F is missing from
	 * mMatchDrawables.
	 */
	private void buildConnectorLines()
	{
		// One height serves every match because all rectangles share mMatchBackgroundHeight.
		float matchHeight = mMatchDrawables.get(CONN_LINE_QF1).getMatchBackground().height();
		// QF connector lines
		Path path = new Path();
		// Each path leaves the feeder at the middle of its right edge; for the first quarterfinal
		// that is x 165, y 37.5 before dpToPx.
		path.moveTo(mMatchDrawables.get(CONN_LINE_QF1).getMatchBackground().right, mMatchDrawables.get(CONN_LINE_QF1).getMatchBackground().top + (matchHeight / 2.0f));
		// The elbow sits 10 right of the feeder, at 175, leaving a 31 horizontal run to the
		// semifinal's left edge at 206.
		path.lineTo(mMatchDrawables.get(CONN_LINE_QF1).getMatchBackground().right + dpToPx(10.0f), mMatchDrawables.get(CONN_LINE_QF1).getMatchBackground().top + (matchHeight / 2.0f));
		// An upper feeder enters a quarter of the way down the target, the middle of its red half:
		// 42.5 + 55 / 4 = 56.25.
		path.lineTo(mMatchDrawables.get(CONN_LINE_QF1).getMatchBackground().right + dpToPx(10.0f), mMatchDrawables.get(CONN_LINE_SF1).getMatchBackground().top + (matchHeight / 4.0f));
		path.lineTo(mMatchDrawables.get(CONN_LINE_SF1).getMatchBackground().left, mMatchDrawables.get(CONN_LINE_SF1).getMatchBackground().top + (matchHeight / 4.0f));
		mConnectorLines.put(CONN_LINE_QF1, path);
		
		path = new Path();
		// The second feeder of a pair follows the same shape as the first.
		path.moveTo(mMatchDrawables.get(CONN_LINE_QF2).getMatchBackground().right, mMatchDrawables.get(CONN_LINE_QF2).getMatchBackground().top + (matchHeight / 2.0f));
		path.lineTo(mMatchDrawables.get(CONN_LINE_QF2).getMatchBackground().right + dpToPx(10.0f), mMatchDrawables.get(CONN_LINE_QF2).getMatchBackground().top + (matchHeight / 2.0f));
		// A lower feeder enters a quarter of the way up from the bottom, the middle of the blue
		// half: 97.5 - 13.75 = 83.75.
		path.lineTo(mMatchDrawables.get(CONN_LINE_QF2).getMatchBackground().right + dpToPx(10.0f), mMatchDrawables.get(CONN_LINE_SF1).getMatchBackground().bottom - (matchHeight / 4.0f));
		path.lineTo(mMatchDrawables.get(CONN_LINE_SF1).getMatchBackground().left, mMatchDrawables.get(CONN_LINE_SF1).getMatchBackground().bottom - (matchHeight / 4.0f));
		mConnectorLines.put(CONN_LINE_QF2, path);
		
		path = new Path();
		path.moveTo(mMatchDrawables.get(CONN_LINE_QF3).getMatchBackground().right, mMatchDrawables.get(CONN_LINE_QF3).getMatchBackground().top + (matchHeight / 2.0f));
		path.lineTo(mMatchDrawables.get(CONN_LINE_QF3).getMatchBackground().right + dpToPx(10.0f), mMatchDrawables.get(CONN_LINE_QF3).getMatchBackground().top + (matchHeight / 2.0f));
		path.lineTo(mMatchDrawables.get(CONN_LINE_QF3).getMatchBackground().right + dpToPx(10.0f), mMatchDrawables.get(CONN_LINE_SF2).getMatchBackground().top + (matchHeight / 4.0f));
		path.lineTo(mMatchDrawables.get(CONN_LINE_SF2).getMatchBackground().left, mMatchDrawables.get(CONN_LINE_SF2).getMatchBackground().top + (matchHeight / 4.0f));
		mConnectorLines.put(CONN_LINE_QF3, path);
		
		path = new Path();
		path.moveTo(mMatchDrawables.get(CONN_LINE_QF4).getMatchBackground().right, mMatchDrawables.get(CONN_LINE_QF4).getMatchBackground().top + (matchHeight / 2.0f));
		path.lineTo(mMatchDrawables.get(CONN_LINE_QF4).getMatchBackground().right + dpToPx(10.0f), mMatchDrawables.get(CONN_LINE_QF4).getMatchBackground().top + (matchHeight / 2.0f));
		path.lineTo(mMatchDrawables.get(CONN_LINE_QF4).getMatchBackground().right + dpToPx(10.0f), mMatchDrawables.get(CONN_LINE_SF2).getMatchBackground().bottom - (matchHeight / 4.0f));
		path.lineTo(mMatchDrawables.get(CONN_LINE_SF2).getMatchBackground().left, mMatchDrawables.get(CONN_LINE_SF2).getMatchBackground().bottom - (matchHeight / 4.0f));
		mConnectorLines.put(CONN_LINE_QF4, path);
		
		// SF connector lines
		path = new Path();
		// The semifinal paths use the same shape toward the final, entering it at 111.75 + 13.75 =
		// 125.5 and 166.75 - 13.75 = 153 before dpToPx.
		path.moveTo(mMatchDrawables.get(CONN_LINE_SF1).getMatchBackground().right, mMatchDrawables.get(CONN_LINE_SF1).getMatchBackground().top + (matchHeight / 2.0f));
		path.lineTo(mMatchDrawables.get(CONN_LINE_SF1).getMatchBackground().right + dpToPx(10.0f), mMatchDrawables.get(CONN_LINE_SF1).getMatchBackground().top + (matchHeight / 2.0f));
		path.lineTo(mMatchDrawables.get(CONN_LINE_SF1).getMatchBackground().right + dpToPx(10.0f), mMatchDrawables.get(MATCH_F).getMatchBackground().top + (matchHeight / 4.0f));
		path.lineTo(mMatchDrawables.get(MATCH_F).getMatchBackground().left, mMatchDrawables.get(MATCH_F).getMatchBackground().top + (matchHeight / 4.0f));
		mConnectorLines.put(CONN_LINE_SF1, path);
		
		path = new Path();
		path.moveTo(mMatchDrawables.get(CONN_LINE_SF2).getMatchBackground().right, mMatchDrawables.get(CONN_LINE_SF2).getMatchBackground().top + (matchHeight / 2.0f));
		path.lineTo(mMatchDrawables.get(CONN_LINE_SF2).getMatchBackground().right + dpToPx(10.0f), mMatchDrawables.get(CONN_LINE_SF2).getMatchBackground().top + (matchHeight / 2.0f));
		path.lineTo(mMatchDrawables.get(CONN_LINE_SF2).getMatchBackground().right + dpToPx(10.0f), mMatchDrawables.get(MATCH_F).getMatchBackground().bottom - (matchHeight / 4.0f));
		path.lineTo(mMatchDrawables.get(MATCH_F).getMatchBackground().left, mMatchDrawables.get(MATCH_F).getMatchBackground().bottom - (matchHeight / 4.0f));
		mConnectorLines.put(CONN_LINE_SF2, path);
	}
	
	/**
	 * Runs after the overlays so the divider strokes lie over the colour tint.
	 */
	private void drawMatchBoxInternalLines(Canvas canvas)
	{
		// HashMap iteration order is unspecified, so matches are visited in no fixed order; the
		// boxes do not overlap, so the result is the same.
		Iterator<Entry<String, HashMap<String, Path>>> i = mMatchBoxes.entrySet().iterator();
		while (i.hasNext()) 
		{
	        Entry<String, HashMap<String, Path>> pairs = i.next();
	        HashMap<String, Path> pathMap = pairs.getValue();
	        
	        // draw divider lines
	        canvas.drawPath(pathMap.get(MATCH_BG_LINES), mPaintMatchBackgroundInternalLine);
		}
	}
	
	/**
	 * Each overlay is drawn with a DIFFERENCE clip, which allows drawing everywhere except the
	 * mask path.
	 */
	private void drawMatchBoxColorOverlays(Canvas canvas)
	{
		Iterator<Entry<String, HashMap<String, Path>>> i = mMatchBoxes.entrySet().iterator();
		while (i.hasNext()) 
		{
	        Entry<String, HashMap<String, Path>> pairs = i.next();
	        HashMap<String, Path> pathMap = pairs.getValue();
	        
	        // draw red overlay
	        canvas.save();
	        // Every clip sits between its own save and restore, so the red clip is gone before the
	        // blue overlay is drawn and does not leak into the next match.
	        canvas.clipPath(pathMap.get(MATCH_BG_RED_OVERLAY_MASK), Region.Op.DIFFERENCE);
	        canvas.drawPath(pathMap.get(MATCH_BG_RED_OVERLAY), mOverlayRedPaint);
	        canvas.restore();
	        
	        // draw blue overlay
	        canvas.save();
	        canvas.clipPath(pathMap.get(MATCH_BG_BLUE_OVERLAY_MASK), Region.Op.DIFFERENCE);
	        canvas.drawPath(pathMap.get(MATCH_BG_BLUE_OVERLAY), mOverlayBluePaint);
	        canvas.restore();
		}
	}
	
	/**
	 * Draw all match information for each match.
	 * @param canvas 
	 */
	private void drawMatchDrawables(Canvas canvas)
	{
		// For each match, draws the seeds first and then the team numbers; both read only the
		// match drawable and the shared paints.
		Iterator<Entry<String, TourneyBracketMatchDrawable>> i = mMatchDrawables.entrySet().iterator();
		while (i.hasNext()) 
		{
	        Entry<String, TourneyBracketMatchDrawable> pairs = i.next();
	        TourneyBracketMatchDrawable matchDrawable = pairs.getValue();
	        
	        // draw seeds
			drawMatchSeeds(canvas, matchDrawable);

	        // draw team numbers
			drawMatchTeamNumbers(canvas, matchDrawable);
	    }
	}
	
	/**
	 * Joins the team entries of each alliance into one line and draws it, with the red line in the
	 * upper half and the blue line near the bottom of the box.
	 */
	private void drawMatchTeamNumbers(Canvas canvas, TourneyBracketMatchDrawable matchDrawable)
	{
		// Starts empty and gains each team number followed by two spaces.
		String teamNumPath = "";
		float teamNumHeight = 0.0f;
		
		RectF rect = matchDrawable.getMatchBackground();
		// Both sides start with the plain paint, and only the side matching the winning colour is
		// switched, so any other value leaves both plain.
		Paint redTeamNumberPaint = mPaintTeamNumber;
		Paint blueTeamNumberPaint = mPaintTeamNumber;
		// winning color: 0 = red, 1 = blue
		if(matchDrawable.getWinningColor() == Match.RED_ALLIANCE)
			redTeamNumberPaint = mPaintTeamNumberWinner;
		else if(matchDrawable.getWinningColor() == Match.BLUE_ALLIANCE)
			blueTeamNumberPaint = mPaintTeamNumberWinner;
		// Index 0 holds the seed, so the loop starts at 1; a list of size 0 or 1 leaves the string
		// empty and draws nothing visible.
		for(int j = 1; j < matchDrawable.getRedAllianceInfo().size(); j++)
		{
			String number = matchDrawable.getRedAllianceInfo().get(j);
			// handle blank team numbers
			if(number.compareTo("0") == 0)
				number = "";
			teamNumPath += number + "  ";
		}
		// get text width and height info for text based on paint settings
		redTeamNumberPaint.getTextBounds(teamNumPath, 0, teamNumPath.length(), mCharBoundRect);
		teamNumHeight = mCharBoundRect.height();
		// drawText places y at the baseline, so the red line sits half a text height above the
		// centre line; a text 10 high in a box centred at 37.5 has its baseline at 32.5.
		canvas.drawText(teamNumPath, rect.left + mRedTeamOriginX, rect.centerY() - (0.5f * teamNumHeight), redTeamNumberPaint);		
		
		teamNumPath = "";
		// The string is reset before the blue pass so the red numbers do not carry over.
		for(int j = 1; j < matchDrawable.getBlueAllianceInfo().size(); j++)
		{
			String number = matchDrawable.getBlueAllianceInfo().get(j);
			// handle blank team numbers
			if(number.compareTo("0") == 0)
				number = "";
			teamNumPath += number + "  ";
		}
		// get text width and height info for text based on paint settings
		blueTeamNumberPaint.getTextBounds(teamNumPath, 0, teamNumPath.length(), mCharBoundRect);
		teamNumHeight = mCharBoundRect.height();
		// The blue baseline sits half a text height above the bottom edge, inside the lower half.
		canvas.drawText(teamNumPath, rect.left + mBlueTeamOriginX, rect.bottom - (0.5f * teamNumHeight), blueTeamNumberPaint);		
	}
	
	/**
	 * Draws entry 0 of each alliance list as the seed in the left column. get(0) throws on an
	 * empty list, so each list needs at least one entry.
	 */
	private void drawMatchSeeds(Canvas canvas, TourneyBracketMatchDrawable matchDrawable)
	{
		RectF rect = matchDrawable.getMatchBackground();
		float matchTextHeight = rect.height() / 4.0f;
	
		// draw rank numbers
		Paint redRankNumberPaint = mPaintSeedNumber;
		Paint blueRankNumberPaint = mPaintSeedNumber;
		// A "0" seed is treated as no seed and drawn as an empty string.
		String redRankNumberPath = matchDrawable.getRedAllianceInfo().get(0);
		String blueRankNumberPath = matchDrawable.getBlueAllianceInfo().get(0);
		if(redRankNumberPath.compareTo("0") == 0)
			redRankNumberPath = "";
		if(blueRankNumberPath.compareTo("0") == 0)
			blueRankNumberPath = "";
		
		// winning color: 0 = red, 1 = blue
		if(matchDrawable.getWinningColor() == Match.RED_ALLIANCE)
			redRankNumberPaint = mPaintSeedNumberWinner;
		else if(matchDrawable.getWinningColor() == Match.BLUE_ALLIANCE)
			blueRankNumberPaint = mPaintSeedNumberWinner;
		
		// get text width and height info for text based on paint settings
		float bottomRectWidth = 0.0f;
		float bottomRectHeight = 0.0f;
		// Measuring fills mCharBoundRect, and its height places the red seed baseline half a text
		// height above the centre line.
		mPaintRankNumberRed.getTextBounds(redRankNumberPath, 0, redRankNumberPath.length(), mCharBoundRect);
		bottomRectWidth = mCharBoundRect.width();
		// The red seed starts 6.458 right of the box's left edge, inside the 25.833-wide column
		// before the vertical divider.
		canvas.drawText(redRankNumberPath, rect.left + mRedRankOffsetX, rect.centerY() - (mCharBoundRect.height() / 2.0f), redRankNumberPaint);
	
		if(matchDrawable.getWinningColor() == Match.BLUE_ALLIANCE)
			redRankNumberPaint = mPaintSeedNumberWinner;
		else if(matchDrawable.getWinningColor() == Match.RED_ALLIANCE)
			redRankNumberPaint = mPaintSeedNumber;
		mPaintRankNumberBlue.getTextBounds(blueRankNumberPath, 0, blueRankNumberPath.length(), mCharBoundRect);
		bottomRectWidth = mCharBoundRect.width();
		bottomRectHeight = mCharBoundRect.height();
		canvas.drawText(blueRankNumberPath, rect.left + mRedRankOffsetX, rect.bottom - (bottomRectHeight / 2.0f), redRankNumberPaint);
	}
	
	/**
	 * Draws only the rounded background of each box, using the paint with the shadow layer.
	 */
	private void drawMatchBoxes(Canvas canvas)
	{
		// Run before the overlays so each tinted half is drawn over an already painted box.
		Iterator<Entry<String, HashMap<String, Path>>> i = mMatchBoxes.entrySet().iterator();
		while (i.hasNext()) 
		{
	        Entry<String, HashMap<String, Path>> pairs = i.next();
	        HashMap<String, Path> pathMap = pairs.getValue();
	        
	        // draw background rect
	        canvas.drawPath(pathMap.get(MATCH_BG_RECT), mPaintMatchBackground);
		}
	}
	
	/**
	 * Draw lines that connect feeder matches to parent matches.
	 * @param canvas Used to draw path values.
	 */
	private void drawConnectorLines(Canvas canvas)
	{
		// Each call draws the connector stored under that match name; buildConnectorLines must
		// already have stored all six, because a missing key gives a null path.
		drawConnectorLine(canvas, CONN_LINE_QF1, CONN_LINE_QF1);
		drawConnectorLine(canvas, CONN_LINE_QF2, CONN_LINE_QF2);
		drawConnectorLine(canvas, CONN_LINE_QF3, CONN_LINE_QF3);
		drawConnectorLine(canvas, CONN_LINE_QF4, CONN_LINE_QF4);
		// semi finals
		drawConnectorLine(canvas, CONN_LINE_SF1, CONN_LINE_SF1);
		drawConnectorLine(canvas, CONN_LINE_SF2, CONN_LINE_SF2);
	}
	
	/**
	 * Draws one connector path twice, first the wide base stroke and then the narrow line over it.
	 */
	private void drawConnectorLine(Canvas canvas, String matchBoxName, String connectorName)
	{
		// The path comes from the map filled in this frame's buildConnectorLines call.
		Path tempPath = mConnectorLines.get(connectorName);
		Paint linePaint = mPaintConnectorLineWhite;
		// The 7-wide base with the 2-wide line centred on it leaves a (7 - 2) / 2 = 2.5 border of
		// base colour on each side, and the base's shadow surrounds both.
		canvas.drawPath(tempPath, mPaintConnectorLineBase);
		canvas.drawPath(tempPath, linePaint);
	}
}
