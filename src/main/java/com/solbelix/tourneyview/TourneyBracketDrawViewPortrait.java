/*
 * Draws a fixed tournament bracket of seven match boxes: two rows of two boxes at the top and
 * bottom, two boxes in a middle column, and one box further right, joined by stepped connector
 * lines. Initialize runs once per construction and fixes every size, match rectangle and Paint in
 * unscaled units. Each onDraw rebuilds the connector and box Paths from the rectangles in
 * mMatchDrawables, scales the canvas to the available width, and then paints in layers from back
 * to front: connectors, boxes, red and blue halves, divider lines, then seed and team text.
 * mMatchDrawables, MATCH_F, mAdOffset and dpToPx come from the base class, and every other step
 * reads them.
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
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

import com.solbelix.tourneyview.containers.Match;
import com.solbelix.tourneyview.containers.TourneyBracketMatchDrawable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

/**
 * Abstract: it supplies the portrait layout and all drawing, while the base class owns the match
 * map, the ad offset and the dp conversion used here.
 */
public abstract class TourneyBracketDrawViewPortrait extends TourneyBracketDrawViewBase {
	
	private static final String TAG = TourneyBracketDrawViewPortrait.class.getName();

	/**
	 * Keys of the inner map that buildMatchBoxes stores for each match box and the draw methods
	 * read back.
	 */
	protected final static String MATCH_BG_RECT 				= "BG_RECT";
	protected final static String MATCH_BG_RED_OVERLAY 			= "BG_RED_OVERLAY";
	protected final static String MATCH_BG_RED_OVERLAY_MASK 	= "BG_RED_OVERLAY_MASK";
	protected final static String MATCH_BG_BLUE_OVERLAY 		= "BG_BLUE_OVERLAY";
	protected final static String MATCH_BG_BLUE_OVERLAY_MASK 	= "BG_BLUE_OVERLAY_MASK";
	protected final static String MATCH_BG_LINES 				= "BG_LINES";
	
	/**
	 * Each key names a match in mMatchDrawables and, with the same string, the connector leaving
	 * that match in mConnectorLines.
	 */
	protected final static String CONN_LINE_QF1					= "QF1";
	protected final static String CONN_LINE_QF2					= "QF2";
	protected final static String CONN_LINE_QF3					= "QF3";
	protected final static String CONN_LINE_QF4					= "QF4";
	protected final static String CONN_LINE_SF1					= "SF1";
	protected final static String CONN_LINE_SF2					= "SF2";
	
	/**
	 * Size in dp that the whole layout is built to fill. For example, the bottom boxes end at 20 +
	 * 339 + 100 = 459 dp, which leaves about a 20 dp margin below 478.5.
	 */
	protected final static float FULL_RESOLUTION_X = 384.00f;
	protected final static float FULL_RESOLUTION_Y = 478.50f;
	
	protected float mScreenDensity;
	protected int mScreenWidth;
	protected int mScreenHeight;
	/**
	 * Both stay -1 until the first onDraw computes them, so a negative value means no frame has
	 * been drawn yet.
	 */
	protected float mCanvasScaleX = -1.00f;
	protected float mCanvasScaleY = -1.00f;

	protected Paint mPaintTeamNumber;
	protected Paint mPaintTeamNumberWinner;
	protected Paint mPaintTeamNumberLoser;
	protected Paint mPaintSeedNumber;
	protected Paint mPaintSeedNumberWinner;
	protected Paint mPaintRankNumberRed;
	protected Paint mPaintRankNumberBlue;
	protected Paint mPaintRankNumberLosingRed;
	protected Paint mPaintRankNumberLosingBlue;
	
	protected Paint mPaintMatchBackground;
	protected Paint mPaintMatchBackgroundRed;
	protected Paint mPaintMatchBackgroundBlue;
	protected Paint mPaintMatchBackgroundInternalLine;
	protected Paint mOverlayRedPaint;
	protected Paint mOverlayBluePaint;
	
	protected Paint mPaintConnectorLineBase;
	protected Paint mPaintConnectorLineWhite;
	protected Paint mPaintConnectorLineRed;
	protected Paint mPaintConnectorLineBlue;
	
	/**
	 * Rebuilt on every onDraw; one open Path per CONN_LINE_* key.
	 */
	protected HashMap<String, Path> mConnectorLines;
	/**
	 * Outer key is the match key; inner key is one of the MATCH_BG_* constants.
	 */
	protected HashMap<String, HashMap<String, Path>> mMatchBoxes;
	
	/**
	 * Shared scratch rectangle that every getTextBounds call overwrites, so its contents hold only
	 * until the next measurement.
	 */
	protected Rect mCharBoundRect;
	
	protected float mBracketOriginX;
	protected float mBracketOriginY;
	
	/**
	 * Corner radius of the match boxes. It also sets how far each colour overlay reaches past the
	 * box centre.
	 */
	protected float mMatchRectRadiusX;
	protected float mMatchRectRadiusY;
	
	protected float mDividerStrokeWidth;
	protected float mConnectorLineBaseStrokeWidth;
	protected float mConnectorInnerLineStrokeWidth;
	
	protected float mRedRankOffsetX;
	protected float mRedRankOffsetY;
	protected float mBlueRankOffsetX;
	protected float mBlueRankOffsetY;
	protected float mRedTeamStartOffsetX;
	protected float mRedTeamStartOffsetY;
	protected float mBlueTeamStartOffsetX;
	protected float mBlueTeamStartOffsetY;
	
	protected float mMatchBackgroundWidth;
	protected float mMatchBackgroundHeight;
	protected float mMatchBackgroundVertLineX;
	protected float mMatchBackgroundHorizLineY;
	
	protected float mCharWidthRankNumber;

	/**
	 * Offsets are added to mBracketOriginX/Y to place each round's boxes; they hold values already
	 * passed through dpToPx.
	 */
	protected float mQfOffsetX;	
	protected float mQfOffsetY;

	protected float mSfOffsetX;
	protected float mSf1OffsetY;
	protected float mSf2OffsetY;

	protected float mFOffsetX;
	protected float mFOffsetY;
	
	/**
	 * ARGB strings, where the first byte is alpha.
	 */
	protected int COLOR_TOURNEYBRACKET_RED 							= Color.parseColor("#FF990000");
	protected int COLOR_TOURNEYBRACKET_BLUE 							= Color.parseColor("#FF000099");
	/**
	 * Alpha 0x99 makes the halves translucent, so the grey box background shows through them.
	 */
	protected int COLOR_TOURNEYBRACKET_RED_OVERLAY 						= Color.parseColor("#99990000");
	protected int COLOR_TOURNEYBRACKET_BLUE_OVERLAY 					= Color.parseColor("#99000099");
	protected int COLOR_TOURNEYBRACKET_MATCH_BG							= Color.parseColor("#FFCCCCCC");
	protected int COLOR_TOURNEYBRACKET_MATCH_SHADOW						= Color.parseColor("#FF000000");	
	protected int COLOR_TOURNEYBRACKET_MATCH_INTERNAL_LINE 				= Color.parseColor("#FF444444");
	
	protected int COLOR_TOURNEYBRACKET_CONNECTOR_BASE					= Color.parseColor("#FF444444");
	protected int COLOR_TOURNEYBRACKET_CONNECTOR_SHADOW 				= Color.parseColor("#FF000000");
	protected int COLOR_TOURNEYBRACKET_CONNECTOR_NEUTRAL				= Color.parseColor("#DDFFFFFF");
	protected int COLOR_TOURNEYBRACKET_CONNECTOR_RED					= Color.parseColor("#FF990000");
	protected int COLOR_TOURNEYBRACKET_CONNECTOR_BLUE					= Color.parseColor("#FF000099");

	protected int COLOR_TOURNEYBRACKET_TEAM 							= Color.parseColor("#FFFFFFFF");
	protected int COLOR_TOURNEYBRACKET_TEAM_WINNER						= Color.parseColor("#FFFFFF00");
	protected int COLOR_TOURNEYBRACKET_TEAM_LOSER						= Color.parseColor("#FF888888");
	
	protected int COLOR_TOURNEYBRACKET_SEED 							= Color.parseColor("#FFFFFFFF");
	protected int COLOR_TOURNEYBRACKET_SEED_WINNER						= Color.parseColor("#FFFFFF00");
	protected int COLOR_TOURNEYBRACKET_SEED_LOSER						= Color.parseColor("#FF888888");
	
	/**
	 * Both constructors finish the base setup before building this class's layout. The context
	 * must be an Activity, because Initialize casts it to one.
	 */
	public TourneyBracketDrawViewPortrait(Context context) {
		super(context);
		Initialize(context);
	}
	
	public TourneyBracketDrawViewPortrait(Context context, AttributeSet attrs) {
		super(context, attrs);
		Initialize(context);
	}
	
	/**
	 * Fills every layout field, builds all seven match rectangles and creates every Paint. All
	 * drawing methods assume this has run first.
	 */
	@Override
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	protected void Initialize(Context context){

		// A context that is not an Activity throws ClassCastException here.
		Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
		Resources r = getResources();

		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		
		mScreenDensity = metrics.density;
		mScreenWidth = metrics.widthPixels;
		mScreenHeight = metrics.heightPixels;			

		// All layout sizes go through dpToPx and describe the full-size bracket before the canvas
		// scale in onDraw is applied.
		mBracketOriginX = dpToPx(20f);
		mBracketOriginY = dpToPx(20f);	
		
		mMatchRectRadiusX = dpToPx(5f);
		mMatchRectRadiusY = dpToPx(5f);
		
		mDividerStrokeWidth = dpToPx(2.5f);
		mConnectorLineBaseStrokeWidth = dpToPx(7f);
		mConnectorInnerLineStrokeWidth = dpToPx(2f);
		
		mMatchBackgroundWidth = dpToPx(110f);
		mMatchBackgroundHeight = dpToPx(100f);
		mMatchBackgroundVertLineX = dpToPx(55f);
		mMatchBackgroundHorizLineY = dpToPx(30f);
		
		mRedRankOffsetX = dpToPx(20f);
		mRedRankOffsetY = dpToPx(20f);
		// 20 + 50 = 70 dp for the blue seed column. The blue seed shares the red baseline because
		// drawMatchSeeds uses mBlueRankOffsetY.
		mBlueRankOffsetX = mRedRankOffsetX + dpToPx(50f);
		mBlueRankOffsetY = mRedRankOffsetY;
		mRedTeamStartOffsetX = dpToPx(10f);
		// Team rows start 50 dp below the box top, which is below the 30 dp horizontal divider and
		// leaves room for rows at 50, 70 and 90 dp in a 100 dp box.
		mRedTeamStartOffsetY = dpToPx(50f);
		mBlueTeamStartOffsetX = mRedRankOffsetX + dpToPx(40f);
		mBlueTeamStartOffsetY = mRedTeamStartOffsetY;
		
		// The top and bottom pairs sit 158 dp apart across and 339 dp apart down.
		mQfOffsetX = dpToPx(158f);
		mQfOffsetY = dpToPx(339f);
		
		mSfOffsetX = dpToPx(79f);
		mSf1OffsetY = dpToPx(114f);
		mSf2OffsetY = dpToPx(225f);
		
		// The box that both middle-column connectors lead into sits 220 dp right of the origin and
		// 169.5 dp down.
		mFOffsetX = dpToPx(220f);
		mFOffsetY = dpToPx(169.5f);
		
		// The map is replaced, not cleared, so each Initialize call starts from exactly the seven
		// entries below.
		mMatchDrawables = new HashMap<String, TourneyBracketMatchDrawable>();
		mConnectorLines = new HashMap<String, Path>();
		mMatchBoxes = new HashMap<String, HashMap<String, Path>>();
		
		// The box is 110 by 100 dp at the origin. In dp this gives left 20, top 20, right 130,
		// bottom 120.
		mMatchDrawables.put(CONN_LINE_QF1, new TourneyBracketMatchDrawable(1, 8, 3,
				new RectF(mBracketOriginX, 
						mBracketOriginY, 
						mBracketOriginX + mMatchBackgroundWidth, 
						mBracketOriginY + mMatchBackgroundHeight)));
		mMatchDrawables.put(CONN_LINE_QF2, new TourneyBracketMatchDrawable(4, 5, 3, 
				new RectF(mBracketOriginX + mQfOffsetX, 
						mBracketOriginY, 
						mBracketOriginX + mQfOffsetX + mMatchBackgroundWidth, 
						mBracketOriginY + mMatchBackgroundHeight)));
		
		mMatchDrawables.put(CONN_LINE_QF3, new TourneyBracketMatchDrawable(2, 7, 3, 
				new RectF(mBracketOriginX, 
						mBracketOriginY + mQfOffsetY, 
						mBracketOriginX + mMatchBackgroundWidth, 
						mBracketOriginY + mQfOffsetY + mMatchBackgroundHeight)));
		mMatchDrawables.put(CONN_LINE_QF4, new TourneyBracketMatchDrawable(3, 6, 3, 
				new RectF(mBracketOriginX + mQfOffsetX, 
						mBracketOriginY + mQfOffsetY, 
						mBracketOriginX + mQfOffsetX + mMatchBackgroundWidth, 
						mBracketOriginY + mQfOffsetY + mMatchBackgroundHeight)));
		
		// In dp: left 99, top 134, right 209, bottom 234. The SF2 box below it spans 245 to 345
		// vertically.
		mMatchDrawables.put(CONN_LINE_SF1, new TourneyBracketMatchDrawable(0, 0, 3, 
				new RectF(mBracketOriginX + mSfOffsetX, 
						mBracketOriginY + mSf1OffsetY, 
						mBracketOriginX + mSfOffsetX + mMatchBackgroundWidth, 
						mBracketOriginY + mSf1OffsetY + mMatchBackgroundHeight)));
		mMatchDrawables.put(CONN_LINE_SF2, new TourneyBracketMatchDrawable(0, 0, 3, 
				new RectF(mBracketOriginX + mSfOffsetX, 
						mBracketOriginY + mSf2OffsetY, 
						mBracketOriginX + mSfOffsetX + mMatchBackgroundWidth, 
						mBracketOriginY + mSf2OffsetY + mMatchBackgroundHeight)));
		
		// The final is stored under MATCH_F, the key that buildConnectorLines looks it up by.
		mMatchDrawables.put(MATCH_F, new TourneyBracketMatchDrawable(0, 0, 3, 
				new RectF(mBracketOriginX + mFOffsetX, 
						mBracketOriginY + mFOffsetY, 
						mBracketOriginX + mFOffsetX + mMatchBackgroundWidth, 
						mBracketOriginY + mFOffsetY + mMatchBackgroundHeight)));

		// Created before the rank Paints below, which measure into it.
		mCharBoundRect = new Rect();
		
		// Create match number text
		mPaintTeamNumber = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintTeamNumber.setColor(COLOR_TOURNEYBRACKET_TEAM);
		// Text sizes come from dimension resources in pixels, not from dpToPx, but the canvas
		// scale in onDraw still enlarges or shrinks them with the boxes.
		mPaintTeamNumber.setTextSize(r.getDimensionPixelSize(R.dimen.tourneyBracketTeamFontSize));
		
		mPaintTeamNumberWinner = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintTeamNumberWinner.setColor(COLOR_TOURNEYBRACKET_TEAM_WINNER);
		mPaintTeamNumberWinner.setTextSize(r.getDimensionPixelSize(R.dimen.tourneyBracketTeamFontSize));
		// The winning side's numbers use yellow and synthetic bold.
		mPaintTeamNumberWinner.setFakeBoldText(true);
		
		mPaintTeamNumberLoser = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintTeamNumberLoser.setColor(COLOR_TOURNEYBRACKET_TEAM_LOSER);
		mPaintTeamNumberLoser.setTextSize(r.getDimensionPixelSize(R.dimen.tourneyBracketTeamFontSize));
		
		mPaintSeedNumber = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintSeedNumber.setColor(COLOR_TOURNEYBRACKET_SEED);
		mPaintSeedNumber.setTextSize(r.getDimensionPixelSize(R.dimen.tourneyBracketRankFontSize));
		
		mPaintSeedNumberWinner = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintSeedNumberWinner.setColor(COLOR_TOURNEYBRACKET_SEED_WINNER);
		mPaintSeedNumberWinner.setTextSize(r.getDimensionPixelSize(R.dimen.tourneyBracketRankFontSize));
		mPaintSeedNumberWinner.setFakeBoldText(true);
		
		mPaintRankNumberRed = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintRankNumberRed.setColor(COLOR_TOURNEYBRACKET_SEED);
		mPaintRankNumberRed.setTextSize(r.getDimensionPixelSize(R.dimen.tourneyBracketRankFontSize));
		
		mPaintRankNumberBlue = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintRankNumberBlue.setColor(COLOR_TOURNEYBRACKET_SEED);
		mPaintRankNumberBlue.setTextSize(r.getDimensionPixelSize(R.dimen.tourneyBracketRankFontSize));
		mPaintRankNumberBlue.getTextBounds("8", 0, "8".length(), mCharBoundRect);
		
		mPaintRankNumberLosingRed = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintRankNumberLosingRed.setColor(COLOR_TOURNEYBRACKET_SEED_LOSER);
		mPaintRankNumberLosingRed.setTextSize(r.getDimensionPixelSize(R.dimen.tourneyBracketRankFontSize));

		mPaintRankNumberLosingBlue = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintRankNumberLosingBlue.setColor(COLOR_TOURNEYBRACKET_SEED_LOSER);
		mPaintRankNumberLosingBlue.setTextSize(r.getDimensionPixelSize(R.dimen.tourneyBracketRankFontSize));
		mPaintRankNumberLosingBlue.getTextBounds("8", 0, "8".length(), mCharBoundRect);
		
		// Create background
		mPaintMatchBackground = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintMatchBackground.setColor(COLOR_TOURNEYBRACKET_MATCH_BG);
		// The 3 dp blur with zero offset draws an even shadow all around each box.
		mPaintMatchBackground.setShadowLayer(dpToPx(3f), 0, 0, COLOR_TOURNEYBRACKET_MATCH_SHADOW);
		
		// On many API levels, hardware acceleration does not draw setShadowLayer shadows on
		// shapes, so the view is moved to a software layer. The SDK check stops the call on
		// versions that lack setLayerType.
		if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, mPaintMatchBackground);
		}
		
		mPaintMatchBackgroundRed = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintMatchBackgroundRed.setColor(COLOR_TOURNEYBRACKET_RED);
		
		mPaintMatchBackgroundBlue = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintMatchBackgroundBlue.setColor(COLOR_TOURNEYBRACKET_BLUE);

		// Fill paints for the two half-box overlays. drawMatchBoxColorOverlays clips them with the
		// *_MASK paths.
		mOverlayRedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mOverlayRedPaint.setColor(COLOR_TOURNEYBRACKET_RED_OVERLAY);
		mOverlayRedPaint.setStyle(Paint.Style.FILL);
		
		mOverlayBluePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mOverlayBluePaint.setColor(COLOR_TOURNEYBRACKET_BLUE_OVERLAY);
		mOverlayBluePaint.setStyle(Paint.Style.FILL);
		
		mPaintMatchBackgroundInternalLine = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintMatchBackgroundInternalLine.setColor(COLOR_TOURNEYBRACKET_MATCH_INTERNAL_LINE);
		// The divider is exactly as wide as the gap left between the red and blue overlays, so it
		// covers the seam.
		mPaintMatchBackgroundInternalLine.setStrokeWidth(mDividerStrokeWidth);
		mPaintMatchBackgroundInternalLine.setStyle(Paint.Style.STROKE);
		
		mPaintConnectorLineBase = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintConnectorLineBase.setColor(COLOR_TOURNEYBRACKET_CONNECTOR_BASE);
		// A 7 dp dark stroke with miter joins and butt caps keeps the stepped corners and line
		// ends square.
		mPaintConnectorLineBase.setStrokeWidth(mConnectorLineBaseStrokeWidth);
		mPaintConnectorLineBase.setStrokeJoin(Paint.Join.MITER);
		mPaintConnectorLineBase.setStrokeCap(Paint.Cap.BUTT);
		mPaintConnectorLineBase.setStyle(Paint.Style.STROKE);
		mPaintConnectorLineBase.setShadowLayer(dpToPx(3f), 0, 0, COLOR_TOURNEYBRACKET_CONNECTOR_SHADOW);
		
		if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, mPaintMatchBackground);
		}

		// A 2 dp translucent white stroke is drawn over the dark base, so each connector looks
		// outlined.
		mPaintConnectorLineWhite = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintConnectorLineWhite.setColor(COLOR_TOURNEYBRACKET_CONNECTOR_NEUTRAL);
		mPaintConnectorLineWhite.setStrokeWidth(mConnectorInnerLineStrokeWidth);
		mPaintConnectorLineWhite.setStrokeJoin(Paint.Join.MITER);
		mPaintConnectorLineWhite.setStrokeCap(Paint.Cap.BUTT);
		mPaintConnectorLineWhite.setStyle(Paint.Style.STROKE);
		
		if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, mPaintConnectorLineWhite);
		}
		
		mPaintConnectorLineRed = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintConnectorLineRed.setColor(COLOR_TOURNEYBRACKET_CONNECTOR_RED);
		mPaintConnectorLineRed.setStrokeWidth(mConnectorInnerLineStrokeWidth);
		mPaintConnectorLineRed.setStrokeJoin(Paint.Join.MITER);
		mPaintConnectorLineRed.setStrokeCap(Paint.Cap.BUTT);
		mPaintConnectorLineRed.setStyle(Paint.Style.STROKE);
		
		if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, mPaintConnectorLineRed);
		}

		mPaintConnectorLineBlue = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintConnectorLineBlue.setColor(COLOR_TOURNEYBRACKET_CONNECTOR_BLUE);
		mPaintConnectorLineBlue.setStrokeWidth(mConnectorInnerLineStrokeWidth);
		mPaintConnectorLineBlue.setStrokeJoin(Paint.Join.MITER);
		mPaintConnectorLineBlue.setStrokeCap(Paint.Cap.BUTT);
		mPaintConnectorLineBlue.setStyle(Paint.Style.STROKE);
		
		if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, mPaintConnectorLineBlue);
		}
	}
	
	/**
	 * The order of steps matters. Paths must be built before any draw call reads the maps, and
	 * later layers cover earlier ones, so boxes hide the connector ends and text sits above
	 * everything.
	 */
	@Override
	protected void onDraw(Canvas canvas){
		// Brackets the scale so that it does not carry over to whatever draws on this canvas
		// afterwards.
		canvas.save();						// Save the current canvas state
			// Paths are rebuilt each frame from the current match rectangles. put replaces the
			// entries under the same keys, so the maps never grow.
			buildConnectorLines();
			buildMatchBoxes();
			
			// Dividing by mScreenDensity turns the free pixels into dp, and dividing by the design
			// size gives the factor. For example, 1080 px width, mAdOffset 0 and density 2.5 give
			// 1080 / 2.5 / 384 = 1.125.
			mCanvasScaleX = (canvas.getWidth() - mAdOffset)/mScreenDensity / FULL_RESOLUTION_X;
			mCanvasScaleY = (canvas.getHeight() - mAdOffset)/mScreenDensity / FULL_RESOLUTION_Y;
			
			// Both axes use the X factor, so boxes keep their proportions and the drawn height
			// follows from the width.
			canvas.scale(mCanvasScaleX, mCanvasScaleX);
			
			// Draw connector lines
			drawConnectorLines(canvas);
			
			drawMatchBoxes(canvas);
			
			drawMatchBoxColorOverlays(canvas);
			
			drawMatchBoxInternalLines(canvas);
			
			drawMatchDrawables(canvas);
		canvas.restore(); 					// Restore the saved canvas state

	}
	
	/**
	 * For each match, derives from its background rectangle a rounded box, two overlay shapes, two
	 * clip masks and the divider lines, and stores them under that match's key.
	 */
	private void buildMatchBoxes() {
		TourneyBracketMatchDrawable matchDrawable;
		Iterator<Entry<String, TourneyBracketMatchDrawable>> mapIterator = mMatchDrawables.entrySet().iterator();
		while(mapIterator.hasNext()){
			Entry<String, TourneyBracketMatchDrawable> drawM = mapIterator.next();	
			HashMap<String, Path> elements = new HashMap<String, Path>();
			
			matchDrawable = drawM.getValue();

			RectF matchBackgroundRect = matchDrawable.getMatchBackground();
			Path path = new Path();
			
			path.addRoundRect(matchBackgroundRect, mMatchRectRadiusX, mMatchRectRadiusY, Path.Direction.CW);
			elements.put(MATCH_BG_RECT, path);
				
			path = new Path();
			// The red shape runs from the left edge to 2 radii past the centre. Its rounded right
			// corners fall inside the area that the mask later removes.
			RectF clipRect = new RectF(matchBackgroundRect.left, 											
					matchBackgroundRect.top, 
					matchBackgroundRect.left + matchBackgroundRect.width()/2 + (mMatchRectRadiusX * 2f),
					matchBackgroundRect.bottom);
			path.addRoundRect(clipRect, mMatchRectRadiusX, mMatchRectRadiusY, Path.Direction.CW);
			elements.put(MATCH_BG_RED_OVERLAY, path);
			
			path = new Path();
			// Everything right of centre minus half the divider is clipped away. For a 110 dp box
			// with a 5 dp radius and 2.5 dp divider, the red shape ends at 65 dp and the visible
			// red ends at 53.75 dp.
			RectF maskRect = new RectF(matchBackgroundRect.left + matchBackgroundRect.width()/2 - mDividerStrokeWidth/2f,
					matchBackgroundRect.top,
					matchBackgroundRect.right,
					matchBackgroundRect.bottom);
			path.addRect(maskRect, Path.Direction.CW);
			elements.put(MATCH_BG_RED_OVERLAY_MASK, path);
			
			path = new Path();
			// Mirror of the red shape: it starts 2 radii left of centre (45 dp) and its mask ends
			// at 56.25 dp. The 2.5 dp gap between 53.75 and 56.25 is where the divider is drawn.
			clipRect = new RectF( matchBackgroundRect.left + matchBackgroundRect.width()/2 - (mMatchRectRadiusX * 2f),	
					matchBackgroundRect.top, 
					matchBackgroundRect.right,
					matchBackgroundRect.bottom);
			path.addRoundRect(clipRect, mMatchRectRadiusX, mMatchRectRadiusY, Path.Direction.CW);
			elements.put(MATCH_BG_BLUE_OVERLAY, path);
			
			path = new Path();
			maskRect = new RectF(matchBackgroundRect.left,
					matchBackgroundRect.top,
					matchBackgroundRect.left + matchBackgroundRect.width()/2 + mDividerStrokeWidth/2f,
					matchBackgroundRect.bottom);
			path.addRect(maskRect, Path.Direction.CW);
			elements.put(MATCH_BG_BLUE_OVERLAY_MASK, path);
			
			path = new Path();
			// One vertical line through the centre at full height, then one horizontal line
			// mHorizLineY below the top that separates the seed strip from the team rows.
			path.moveTo(matchBackgroundRect.centerX(), matchBackgroundRect.top);
			path.lineTo(matchBackgroundRect.centerX(), matchBackgroundRect.bottom);
			path.moveTo(matchBackgroundRect.left, matchBackgroundRect.top + mMatchBackgroundHorizLineY);
			path.lineTo(matchBackgroundRect.right, matchBackgroundRect.top + mMatchBackgroundHorizLineY);
			elements.put(MATCH_BG_LINES, path);
			
			mMatchBoxes.put(drawM.getKey(), elements);	
		}
	}
	
	/**
	 * Every key (QF1 to QF4, SF1, SF2 and MATCH_F) must be present in mMatchDrawables, or get
	 * returns null and the path building throws. Vertical legs are offset 10 dp from the target
	 * box's centre or middle so the paired lines do not overlap.
	 */
	private void buildConnectorLines() {
		Path path;
		
		// Build path for QF1
		path = new Path();
		// Worked in dp: QF1 (130, 70) to (154 - 10 = 144, 70), then down to SF1's top at y 134.
		path.moveTo(mMatchDrawables.get(CONN_LINE_QF1).getMatchBackground().right, mMatchDrawables.get(CONN_LINE_QF1).getMatchBackground().centerY());
		path.lineTo(mMatchDrawables.get(CONN_LINE_SF1).getMatchBackground().centerX() - dpToPx(10f), mMatchDrawables.get(CONN_LINE_QF1).getMatchBackground().centerY());
		path.lineTo(mMatchDrawables.get(CONN_LINE_SF1).getMatchBackground().centerX() - dpToPx(10f), mMatchDrawables.get(CONN_LINE_SF1).getMatchBackground().top);
		mConnectorLines.put(CONN_LINE_QF1, path);

		// Build path for QF2
		path = new Path();
		// Starts at QF2's left edge (178, 70), runs to 164, then down to 134. It reuses QF1's
		// centre y, which is equal because both boxes share a top edge.
		path.moveTo(mMatchDrawables.get(CONN_LINE_QF2).getMatchBackground().left, mMatchDrawables.get(CONN_LINE_QF2).getMatchBackground().centerY());
		path.lineTo(mMatchDrawables.get(CONN_LINE_SF1).getMatchBackground().centerX() + dpToPx(10f), mMatchDrawables.get(CONN_LINE_QF1).getMatchBackground().centerY());
		path.lineTo(mMatchDrawables.get(CONN_LINE_SF1).getMatchBackground().centerX() + dpToPx(10f), mMatchDrawables.get(CONN_LINE_SF1).getMatchBackground().top);
		mConnectorLines.put(CONN_LINE_QF2, path);

		// Build path for QF3
		path = new Path();
		// The bottom boxes climb up to SF2's bottom edge instead: (130, 409) to (144, 409) to
		// (144, 345).
		path.moveTo(mMatchDrawables.get(CONN_LINE_QF3).getMatchBackground().right, mMatchDrawables.get(CONN_LINE_QF3).getMatchBackground().centerY());
		path.lineTo(mMatchDrawables.get(CONN_LINE_SF2).getMatchBackground().centerX() - dpToPx(10f), mMatchDrawables.get(CONN_LINE_QF3).getMatchBackground().centerY());
		path.lineTo(mMatchDrawables.get(CONN_LINE_SF2).getMatchBackground().centerX() - dpToPx(10f), mMatchDrawables.get(CONN_LINE_SF2).getMatchBackground().bottom);
		mConnectorLines.put(CONN_LINE_QF3, path);

		// Build path for QF4
		path = new Path();
		path.moveTo(mMatchDrawables.get(CONN_LINE_QF4).getMatchBackground().left, mMatchDrawables.get(CONN_LINE_QF4).getMatchBackground().centerY());
		path.lineTo(mMatchDrawables.get(CONN_LINE_SF2).getMatchBackground().centerX() + dpToPx(10f), mMatchDrawables.get(CONN_LINE_QF4).getMatchBackground().centerY());
		path.lineTo(mMatchDrawables.get(CONN_LINE_SF2).getMatchBackground().centerX() + dpToPx(10f), mMatchDrawables.get(CONN_LINE_SF2).getMatchBackground().bottom);
		mConnectorLines.put(CONN_LINE_QF4, path);

		// Build path for SF1
		path = new Path();
		// In dp: (209, 184) to (219, 184), then to the final's centre minus 10 (239.5 - 10 =
		// 229.5), then across to its left edge at 240.
		path.moveTo(mMatchDrawables.get(CONN_LINE_SF1).getMatchBackground().right, mMatchDrawables.get(CONN_LINE_SF1).getMatchBackground().centerY());
		path.lineTo(mMatchDrawables.get(CONN_LINE_SF1).getMatchBackground().right + dpToPx(10f), mMatchDrawables.get(CONN_LINE_SF1).getMatchBackground().centerY());
		path.lineTo(mMatchDrawables.get(CONN_LINE_SF1).getMatchBackground().right + dpToPx(10f), mMatchDrawables.get(MATCH_F).getMatchBackground().centerY() - dpToPx(10f));
		path.lineTo(mMatchDrawables.get(MATCH_F).getMatchBackground().left, mMatchDrawables.get(MATCH_F).getMatchBackground().centerY() - dpToPx(10f));
		mConnectorLines.put(CONN_LINE_SF1, path);

		// Build path for SF2
		path = new Path();
		path.moveTo(mMatchDrawables.get(CONN_LINE_SF2).getMatchBackground().right, mMatchDrawables.get(CONN_LINE_SF2).getMatchBackground().centerY());
		path.lineTo(mMatchDrawables.get(CONN_LINE_SF2).getMatchBackground().right + dpToPx(10f), mMatchDrawables.get(CONN_LINE_SF2).getMatchBackground().centerY());
		path.lineTo(mMatchDrawables.get(CONN_LINE_SF2).getMatchBackground().right + dpToPx(10f), mMatchDrawables.get(MATCH_F).getMatchBackground().centerY() + dpToPx(10f));
		path.lineTo(mMatchDrawables.get(MATCH_F).getMatchBackground().left, mMatchDrawables.get(MATCH_F).getMatchBackground().centerY() + dpToPx(10f));
		mConnectorLines.put(CONN_LINE_SF2, path);
		
	}

	/**
	 * Drawn after the overlays, so the divider covers the seam between the red and blue halves.
	 */
	private void drawMatchBoxInternalLines(Canvas canvas){
		Iterator<Entry<String, HashMap<String, Path>>> mapIterator = mMatchBoxes.entrySet().iterator();
		while(mapIterator.hasNext()){
			Entry<String, HashMap<String, Path>> box = mapIterator.next();	
			
			canvas.drawPath(box.getValue().get(MATCH_BG_LINES), mPaintMatchBackgroundInternalLine);

		}
	}
	
	private void drawMatchBoxColorOverlays(Canvas canvas){
		Iterator<Entry<String, HashMap<String, Path>>> mapIterator = mMatchBoxes.entrySet().iterator();
		while(mapIterator.hasNext()){
			Entry<String, HashMap<String, Path>> box = mapIterator.next();	
			HashMap<String, Path> elements = box.getValue();
			
			// Each clip gets its own save/restore. Otherwise the red mask would also clip the blue
			// overlay and every later layer.
			canvas.save();
			// DIFFERENCE keeps everything outside the mask, so only the part of the overlay left
			// of the seam is painted.
			canvas.clipPath(elements.get(MATCH_BG_RED_OVERLAY_MASK), Region.Op.DIFFERENCE);
			canvas.drawPath(elements.get(MATCH_BG_RED_OVERLAY), mOverlayRedPaint);
			canvas.restore();

			canvas.save();	
			canvas.clipPath(elements.get(MATCH_BG_BLUE_OVERLAY_MASK), Region.Op.DIFFERENCE);
			canvas.drawPath(elements.get(MATCH_BG_BLUE_OVERLAY), mOverlayBluePaint);
			canvas.restore();
	
		}
	}
	
	/**
	 * Seeds are drawn before team numbers for each match, in map iteration order.
	 */
	private void drawMatchDrawables(Canvas canvas){
		TourneyBracketMatchDrawable matchDrawable;
		Iterator<Entry<String, TourneyBracketMatchDrawable>> mapIterator = mMatchDrawables.entrySet().iterator();
		while(mapIterator.hasNext()){
			Entry<String, TourneyBracketMatchDrawable> drawM = mapIterator.next();	
			matchDrawable = drawM.getValue();
			
			drawMatchSeeds(canvas, matchDrawable);
			
			drawMatchTeamNumbers(canvas, matchDrawable);
		}

	}
	
	/**
	 * Draws the red side's team numbers centred on the left quarter of the box and the blue side's
	 * on the right quarter, one 20 dp row per team.
	 */
	private void drawMatchTeamNumbers(Canvas canvas, TourneyBracketMatchDrawable matchDrawable){
		Paint textPaint = mPaintTeamNumber;
		String sTeamNumber;
		RectF matchBackgroundRect;			
		float tempTextWidth;
		int winner = matchDrawable.getWinningColor();

		textPaint = mPaintTeamNumber;
		// Only the winning side switches to the highlighted paint. For any other value of
		// getWinningColor, both sides stay white.
		if(winner == Match.RED_ALLIANCE){
			textPaint = mPaintTeamNumberWinner;
		}
		
		// Starts at 1 because index 0 holds the seed that drawMatchSeeds draws. A list of size 1
		// draws no teams.
		for(int i = 1; i < matchDrawable.getRedAllianceInfo().size(); i++){
			sTeamNumber = matchDrawable.getRedAllianceInfo().get(i);
			
			// A team number of "0" is shown as blank. A null entry would throw here.
			if(sTeamNumber.compareTo("0")==0){
				sTeamNumber = "";
			}
			
			matchBackgroundRect = matchDrawable.getMatchBackground();	
			// Measured with the same Paint used to draw it, so the text is centred using its real
			// width.
			textPaint.getTextBounds(sTeamNumber, 0, sTeamNumber.length(), mCharBoundRect);
			tempTextWidth = mCharBoundRect.width();
			
			// The y value is a text baseline: 50, 70 and 90 dp below the top for i = 1, 2 and 3.
			canvas.drawText(sTeamNumber, matchBackgroundRect.left + (matchBackgroundRect.width() / 4) - (tempTextWidth/2), 
					matchBackgroundRect.top + mRedTeamStartOffsetY + (i-1)*dpToPx(20f), textPaint);
		}
		
		textPaint = mPaintTeamNumber;
		if(winner == Match.BLUE_ALLIANCE){
			textPaint = mPaintTeamNumberWinner;
		}

		for(int i = 1; i < matchDrawable.getBlueAllianceInfo().size(); i++){
			sTeamNumber = matchDrawable.getBlueAllianceInfo().get(i);
			
			if(sTeamNumber.compareTo("0")==0){
				sTeamNumber = "";
			}
			
			matchBackgroundRect = matchDrawable.getMatchBackground();	
			textPaint.getTextBounds(sTeamNumber, 0, sTeamNumber.length(), mCharBoundRect);
			tempTextWidth = mCharBoundRect.width();
			
			// The x value is the centre of the right quarter (0.75 of the width), minus half the
			// measured width.
			canvas.drawText(sTeamNumber, matchBackgroundRect.left + (matchBackgroundRect.width() *.75f) - (tempTextWidth/2), 
					matchBackgroundRect.top + mBlueTeamStartOffsetY + (i-1)*dpToPx(20f), textPaint);
		}
	}

	/**
	 * Draws each side's seed, taken from index 0 of its alliance list, in the strip above the
	 * horizontal divider, at the quarter and three-quarter points of the box.
	 */
	private void drawMatchSeeds(Canvas canvas, TourneyBracketMatchDrawable matchDrawable){
		RectF matchBackgroundRect = matchDrawable.getMatchBackground();	
		String sRankNumRed, sRankNumBlue;
		float tempTextWidth;
		float quarterWidth = (matchBackgroundRect.width()/4);
		
		// Get winner info first
		int winner = matchDrawable.getWinningColor();
		
		// Both alliance lists must have at least one element, or get(0) throws.
		sRankNumRed = matchDrawable.getRedAllianceInfo().get(0);
		sRankNumBlue = matchDrawable.getBlueAllianceInfo().get(0);
		
		if(sRankNumRed.compareTo("0")==0){
			sRankNumRed = "";
		}
		if(sRankNumBlue.compareTo("0")==0){
			sRankNumBlue = "";
		}
		
		Paint textPaint = mPaintSeedNumber;
		if(winner == Match.RED_ALLIANCE){
			textPaint = mPaintSeedNumberWinner;
		}				
		
		// The width is measured with the rank Paint but drawn with textPaint. Both use the rank
		// font size, so centring stays close, apart from the bold text on the winning side.
		mPaintRankNumberRed.getTextBounds(sRankNumRed, 0, sRankNumRed.length(), mCharBoundRect);
		tempTextWidth = mCharBoundRect.width();
		
		// Baseline 20 dp below the top, inside the 30 dp strip above the horizontal divider.
		canvas.drawText(sRankNumRed, 
				matchBackgroundRect.left + quarterWidth - (tempTextWidth/2), 
				matchBackgroundRect.top + mRedRankOffsetY, textPaint);
		
		textPaint = mPaintSeedNumber;
		if(winner == Match.BLUE_ALLIANCE){
			textPaint = mPaintSeedNumberWinner;
		}	
		
		mPaintRankNumberBlue.getTextBounds(sRankNumBlue, 0, sRankNumBlue.length(), mCharBoundRect);
		tempTextWidth = mCharBoundRect.width();
		
		canvas.drawText(sRankNumBlue, 
				matchBackgroundRect.left + (3*quarterWidth) - (tempTextWidth/2), 
				matchBackgroundRect.top + mBlueRankOffsetY, textPaint);
	}
		
	/**
	 * Fills each rounded box with the grey background. Its shadow relies on the software layer set
	 * in Initialize.
	 */
	private void drawMatchBoxes(Canvas canvas){
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		p.setColor(Color.argb(85, 255, 255, 255));
		
		Iterator<Entry<String, HashMap<String, Path>>> mapIterator = mMatchBoxes.entrySet().iterator();
		while(mapIterator.hasNext()){
			Entry<String, HashMap<String, Path>> box = mapIterator.next();	
			
			canvas.drawPath(box.getValue().get(MATCH_BG_RECT), mPaintMatchBackground);

		}
	}
	
		
	/**
	 * Drawn first in onDraw, so the boxes painted later cover each connector's ends.
	 */
	private void drawConnectorLines(Canvas canvas){
		
		drawConnectorLine(canvas, CONN_LINE_QF1, CONN_LINE_QF1);
		drawConnectorLine(canvas, CONN_LINE_QF2, CONN_LINE_QF2);
		drawConnectorLine(canvas, CONN_LINE_QF3, CONN_LINE_QF3);
		drawConnectorLine(canvas, CONN_LINE_QF4, CONN_LINE_QF4);
		drawConnectorLine(canvas, CONN_LINE_SF1, CONN_LINE_SF1);
		drawConnectorLine(canvas, CONN_LINE_SF2, CONN_LINE_SF2);	
	}
	
	/**
	 * Draws the thick dark stroke first and the thin white stroke on top. Reversing the order
	 * would hide the white line.
	 */
	private void drawConnectorLine(Canvas canvas, String matchKey, String connLineKey){
		Path p = mConnectorLines.get(connLineKey);
		Paint linePaint = mPaintConnectorLineWhite;
		
		canvas.drawPath(p, mPaintConnectorLineBase);
		canvas.drawPath(p, linePaint);
	}
}
