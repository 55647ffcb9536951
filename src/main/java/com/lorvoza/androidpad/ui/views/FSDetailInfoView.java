/*
 * Draws a custom View with two pages over a grid of twelve equal rows. The depth page has ten
 * price/volume rows: five sell levels above a center line and five buy levels below it. The quote
 * page has eleven label/value rows. updateDetail copies a snapshot of preformatted strings and
 * ARGB color ints into fields and invalidates, and onDraw then paints whichever page viewMode
 * selects, plus a two-tab strip in the last row. On the depth page onDraw also records each row's
 * bottom edge in rowBottoms and paints a gradient band behind the row that selectedRow names.
 * onTouchEvent stores where a finger was lifted, and clicks go to an FSDetailInfoClickListener
 * built around this view.
 */
package com.lorvoza.androidpad.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import com.lorvoza.androidpad.data.SessionState;

/**
 * Every shown value is a display-ready string paired with an ARGB color int. The pair "--" and -1
 * is the placeholder set by resetFields, and updateDetail also uses it to blank depth-only fields.
 */
public class FSDetailInfoView extends View {
  String sellLevel3Price;
  String buyLevel2Price;
  String buyLevel1Price;
  String buyLevel3Price;
  String sellLevel5Price;
  String buyLevel4Price;
  String sellLevel2Price;
  String sellLevel1Price;
  String buyLevel5Price;
  private int buyLevel5PriceColor;
  // Highlight gradients for the selected row: rising, falling and unchanged price
  private static final int[] gradientColorsUp = new int[] { -1996554240, -1428357120, -6750208, -1428357120, 1727987712 };
  private static final int[] gradientColorsDown = new int[] { -2013200640, -1442784000, -16738048, -1442784000, 1711341312 };

  /**
   * 0 draws the depth page and marks its tab active; any other value draws the quote page.
   * updateDetail forces 1 when showDepth is false and never sets it back to 0.
   */
  int viewMode;
  /**
   * Index of the highlighted depth row, 0 to 9 from top to bottom: sellLevel5 is 0 and buyLevel5
   * is 9. -1 means no highlight, and every updateDetail resets it to -1.
   */
  int selectedRow;
  /**
   * Bottom y of each depth row (baseline plus dividerHeight), indexed like selectedRow. It is
   * rewritten only while the depth page is drawn, so on the quote page it keeps the last depth
   * layout, or zeros before any depth draw.
   */
  int[] rowBottoms;
  private int sellLevel5PriceColor;
  private static final int[] gradientColorsFlat = new int[] { -2003331177, -1434090107, -8750470, -1434090107, 1721210775 };

  private String sellLevel5Volume;
  private int sellLevel5VolumeColor;
  String sellLevel4Price;
  private int sellLevel4PriceColor;
  private String sellLevel4Volume;
  private int sellLevel4VolumeColor;
  private String sellLevel3Volume;
  private int sellLevel3VolumeColor;
  private String buyLevel5Volume;
  private String sellLevel2Volume;
  private int sellLevel2VolumeColor;
  private String buyLevel4Volume;
  private String buyLevel3Volume;
  private String sellLevel1Volume;
  private int sellLevel1VolumeColor;
  private String buyLevel2Volume;
  private String buyLevel1Volume;
  private String openPrice;
  private String highPrice;
  private String lowPrice;
  private String avgPrice;
  private String prevClose;
  private String totalVolume;
  private String amount;
  private String volumeRatio;
  private String entrustRatio;
  private String turnoverRate;
  private String peRatio;
  private int sellLevel3PriceColor;
  private int buyLevel2PriceColor;
  private int buyLevel1PriceColor;
  private int sellLevel2PriceColor;
  private int sellLevel1PriceColor;
  private int buyLevel1VolumeColor;
  private int buyLevel2VolumeColor;
  private int buyLevel3VolumeColor;
  private int buyLevel4VolumeColor;
  private int buyLevel5VolumeColor;
  private int buyLevel4PriceColor;
  private int buyLevel3PriceColor;
  private int openPriceColor;
  private int highPriceColor;
  private int lowPriceColor;
  private int avgPriceColor;
  private int prevCloseColor;
  private int totalVolumeColor;
  private int amountColor;
  private int volumeRatioColor;
  private int entrustRatioColor;
  private int turnoverRateColor;
  private int peRatioColor;
  /**
   * All paints start null and are created on first use in onDraw, then reused. pricePaint is
   * left-aligned and also draws the quote page labels.
   */
  private Paint pricePaint;
  private Paint labelPaint;
  private Paint valuePaint;
  private Paint borderPaint;
  /**
   * Width of the sell label plus the circled five, measured once when labelPaint is created. Depth
   * prices start at labelWidth + 12.
   */
  private int labelWidth;
  /**
   * Copied from baseFontSize at the start of every draw and read by drawSideLabel. baseFontSize is
   * the size fitted on the first draw and kept from then on.
   */
  private int fontSize;
  private int baseFontSize;
  /**
   * Position of the last finger release from onTouchEvent, -1 until the first release.
   */
  int touchX;
  int touchY;
  private Paint fillPaint;
  private Paint tabPaint;
  FSGroupView groupView;
  /**
   * Line height of pricePaint minus 2 px, used both to fit the font and to center baselines
   * vertically in a row.
   */
  private int textHeight;
  /**
   * Last showDepth given to updateDetail, true until the first call.
   */
  boolean showDepth;
  boolean isSuspended;
  /**
   * Becomes true on the first updateDetail and is not cleared anywhere in this class.
   */
  boolean hasData;

  public FSDetailInfoView(Context context)
  {
    super(context);
    // Both constructors share resetFields, so a view inflated from XML starts in the same state as
    // one built in code.
    resetFields();
  }

  public FSDetailInfoView(Context context, AttributeSet attrs) {
    super(context, attrs);
    resetFields();
  }

  /**
   * Puts every field into its empty state: depth page, no highlight, no touch yet, all strings
   * "--" with color -1, and no group view. Paints are not created here; onDraw creates them
   * lazily.
   */
  private void resetFields() {
    this.viewMode = 0;
    this.touchX = -1;
    this.touchY = -1;
    this.selectedRow = -1;
    // Ten slots, one per depth row, matching selectedRow values 0 to 9.
    this.rowBottoms = new int[10];

    this.hasData = false;

    this.showDepth = true;
    this.isSuspended = false;

    this.sellLevel5Price = "--";
    this.sellLevel5PriceColor = -1;
    this.sellLevel5Volume = "--";
    this.sellLevel5VolumeColor = -1;
    this.sellLevel4Price = "--";
    this.sellLevel4PriceColor = -1;
    this.sellLevel4Volume = "--";
    this.sellLevel4VolumeColor = -1;
    this.sellLevel3Price = "--";
    this.sellLevel3PriceColor = -1;
    this.sellLevel3Volume = "--";
    this.sellLevel3VolumeColor = -1;
    this.sellLevel2Price = "--";
    this.sellLevel2PriceColor = -1;
    this.sellLevel2Volume = "--";
    this.sellLevel2VolumeColor = -1;
    this.sellLevel1Price = "--";
    this.sellLevel1PriceColor = -1;
    this.sellLevel1Volume = "--";
    this.sellLevel1VolumeColor = -1;
    this.buyLevel1Price = "--";
    this.buyLevel1PriceColor = -1;
    this.buyLevel1Volume = "--";
    this.buyLevel1VolumeColor = -1;
    this.buyLevel2Price = "--";
    this.buyLevel2PriceColor = -1;
    this.buyLevel2Volume = "--";
    this.buyLevel2VolumeColor = -1;
    this.buyLevel3Price = "--";
    this.buyLevel3PriceColor = -1;
    this.buyLevel3Volume = "--";
    this.buyLevel3VolumeColor = -1;
    this.buyLevel4Price = "--";
    this.buyLevel4PriceColor = -1;
    this.buyLevel4Volume = "--";
    this.buyLevel4VolumeColor = -1;
    this.buyLevel5Price = "--";
    this.buyLevel5PriceColor = -1;
    this.buyLevel5Volume = "--";
    this.buyLevel5VolumeColor = -1;
    this.openPrice = "--";
    this.openPriceColor = -1;
    this.highPrice = "--";
    this.highPriceColor = -1;
    this.lowPrice = "--";
    this.lowPriceColor = -1;
    this.avgPrice = "--";
    this.avgPriceColor = -1;
    this.prevClose = "--";
    this.prevCloseColor = -1;
    this.totalVolume = "--";
    this.totalVolumeColor = -1;
    this.amount = "--";
    this.amountColor = -1;
    this.volumeRatio = "--";
    this.volumeRatioColor = -1;
    this.entrustRatio = "--";
    this.entrustRatioColor = -1;
    this.turnoverRate = "--";
    this.turnoverRateColor = -1;
    this.peRatio = "--";
    this.peRatioColor = -1;

    this.groupView = null;

    // The listener receives this view. onTouchEvent records the release position before passing
    // the event on to View, which is where the click is raised.
    setOnClickListener(new FSDetailInfoClickListener(this));
  }

  /**
   * Draws a row label at x = 2: the sell character when sideType is 1, the buy character for any
   * other value, followed by value, a circled digit, in a font 3 sizes larger and 2 px lower.
   * Requires labelPaint, which onDraw creates only on the depth page, and leaves that paint at the
   * larger size.
   */
  private void drawSideLabel(Canvas canvas, int baseY, int sideType, String value)
  {
    this.labelPaint.setTextSize(this.fontSize * SessionState.fontScale);
    // The digit's x offset comes from the sell character at the smaller size, and it is used for
    // buy rows too.
    float chWidth = this.labelPaint.measureText("卖");
    canvas.drawText(sideType == 1 ? "卖" : "买", 2.0F, baseY, this.labelPaint);
    // fontSize is set from baseFontSize just before onDraw calls this, so the digit is always 3
    // steps above the fitted size.
    this.labelPaint.setTextSize((this.fontSize + 3) * SessionState.fontScale);
    canvas.drawText(value, (int)chWidth + 2, baseY + 2, this.labelPaint);
  }

  public final void setGroupView(FSGroupView groupView)
  {
    this.groupView = groupView;
  }

  /**
   * Stores one snapshot and invalidates so onDraw repaints. Strings are drawn exactly as passed,
   * so callers hand in formatted text. prevClose, turnoverRate and peRatio have no color parameter
   * and are always drawn in -1.
   */
  public final void updateDetail(
          boolean showDepth, boolean isSuspended,
          String sellLevel5Price, int sellLevel5PriceColor, String sellLevel5Volume, int sellLevel5VolumeColor,
          String sellLevel4Price, int sellLevel4PriceColor, String sellLevel4Volume, int sellLevel4VolumeColor,
          String sellLevel3Price, int sellLevel3PriceColor, String sellLevel3Volume, int sellLevel3VolumeColor,
          String sellLevel2Price, int sellLevel2PriceColor, String sellLevel2Volume, int sellLevel2VolumeColor,
          String sellLevel1Price, int sellLevel1PriceColor,String sellLevel1Volume, int sellLevel1VolumeColor,
          String buyLevel1Price, int buyLevel1PriceColor, String buyLevel1Volume, int buyLevel1VolumeColor,
          String buyLevel2Price, int buyLevel2PriceColor, String buyLevel2Volume, int buyLevel2VolumeColor,
          String buyLevel3Price, int buyLevel3PriceColor, String buyLevel3Volume, int buyLevel3VolumeColor,
          String buyLevel4Price, int buyLevel4PriceColor, String buyLevel4Volume, int buyLevel4VolumeColor,
          String buyLevel5Price, int buyLevel5PriceColor, String buyLevel5Volume, int buyLevel5VolumeColor,
          String openPrice, int openPriceColor, String highPrice, int highPriceColor,
          String lowPrice, int lowPriceColor, String avgPrice, int avgPriceColor,
          String prevClose, String totalVolume, int totalVolumeColor, String amount, int amountColor,
          String volumeRatio, int volumeRatioColor, String entrustRatio, int entrustRatioColor,
          String turnoverRate, String peRatio
  )
  {
    // Marks that at least one real snapshot has arrived.
    this.hasData = true;

    this.showDepth = showDepth;
    // Without depth the view switches to the quote page. With depth, whichever page is current
    // stays.
    if (!this.showDepth)
      this.viewMode = 1;
    // Every snapshot clears the row highlight, so a highlight lasts only until the next update.
    this.selectedRow = -1;
    this.isSuspended = isSuspended;
    this.sellLevel5Price = sellLevel5Price;
    this.sellLevel5PriceColor = sellLevel5PriceColor;
    this.sellLevel5Volume = sellLevel5Volume;
    this.sellLevel5VolumeColor = sellLevel5VolumeColor;
    this.sellLevel4Price = sellLevel4Price;
    this.sellLevel4PriceColor = sellLevel4PriceColor;
    this.sellLevel4Volume = sellLevel4Volume;
    this.sellLevel4VolumeColor = sellLevel4VolumeColor;
    this.sellLevel3Price = sellLevel3Price;
    this.sellLevel3PriceColor = sellLevel3PriceColor;
    this.sellLevel3Volume = sellLevel3Volume;
    this.sellLevel3VolumeColor = sellLevel3VolumeColor;
    this.sellLevel2Price = sellLevel2Price;
    this.sellLevel2PriceColor = sellLevel2PriceColor;
    this.sellLevel2Volume = sellLevel2Volume;
    this.sellLevel2VolumeColor = sellLevel2VolumeColor;
    this.sellLevel1Price = sellLevel1Price;
    this.sellLevel1PriceColor = sellLevel1PriceColor;
    this.sellLevel1Volume = sellLevel1Volume;
    this.sellLevel1VolumeColor = sellLevel1VolumeColor;
    this.buyLevel1Price = buyLevel1Price;
    this.buyLevel1PriceColor = buyLevel1PriceColor;
    this.buyLevel1Volume = buyLevel1Volume;
    this.buyLevel1VolumeColor = buyLevel1VolumeColor;
    this.buyLevel2Price = buyLevel2Price;
    this.buyLevel2PriceColor = buyLevel2PriceColor;
    this.buyLevel2Volume = buyLevel2Volume;
    this.buyLevel2VolumeColor = buyLevel2VolumeColor;
    this.buyLevel3Price = buyLevel3Price;
    this.buyLevel3PriceColor = buyLevel3PriceColor;
    this.buyLevel3Volume = buyLevel3Volume;
    this.buyLevel3VolumeColor = buyLevel3VolumeColor;
    this.buyLevel4Price = buyLevel4Price;
    this.buyLevel4PriceColor = buyLevel4PriceColor;
    this.buyLevel4Volume = buyLevel4Volume;
    this.buyLevel4VolumeColor = buyLevel4VolumeColor;
    this.buyLevel5Price = buyLevel5Price;
    this.buyLevel5PriceColor = buyLevel5PriceColor;
    this.buyLevel5Volume = buyLevel5Volume;
    this.buyLevel5VolumeColor = buyLevel5VolumeColor;
    this.openPrice = openPrice;
    this.openPriceColor = openPriceColor;
    this.highPrice = highPrice;
    this.highPriceColor = highPriceColor;
    this.lowPrice = lowPrice;
    this.lowPriceColor = lowPriceColor;
    // avgPrice, entrustRatio, turnoverRate and peRatio are taken only when depth is shown.
    // Otherwise they are blanked to "--", so values from an earlier snapshot are not left on the
    // quote page.
    if (this.showDepth) {
      this.avgPrice = avgPrice;
      this.avgPriceColor = avgPriceColor;
      this.entrustRatio = entrustRatio;
      this.entrustRatioColor = entrustRatioColor;
      this.turnoverRate = turnoverRate;
      // turnoverRate and peRatio are always drawn in -1, whatever the snapshot holds.
      this.turnoverRateColor = -1;
      this.peRatio = peRatio;
      this.peRatioColor = -1;
    } else {
      this.avgPrice = "--";
      this.avgPriceColor = -1;
      this.entrustRatio = "--";
      this.entrustRatioColor = -1;
      this.turnoverRate = "--";
      this.turnoverRateColor = -1;
      this.peRatio = "--";
      this.peRatioColor = -1;
    }
    this.prevClose = prevClose;
    // prevClose likewise always uses color -1.
    this.prevCloseColor = -1;
    this.totalVolume = totalVolume;
    this.totalVolumeColor = totalVolumeColor;
    this.amount = amount;
    this.amountColor = amountColor;
    this.volumeRatio = volumeRatio;
    this.volumeRatioColor = volumeRatioColor;

    // Schedules onDraw. As with any View invalidate, this call belongs on the UI thread.
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    int width = getWidth();
    int height = getHeight();
    // borderPaint is reused for the center line on the depth page, so its color and style are set
    // again on every draw rather than only at creation.
    if (this.borderPaint == null) {
      this.borderPaint = new Paint();
      this.borderPaint.setAntiAlias(true);
      // Stroke width follows fontScale, so the outline thickens with the text scale.
      this.borderPaint.setStrokeWidth(SessionState.fontScale);
    }
    this.borderPaint.setColor(-65536);
    this.borderPaint.setStyle(Paint.Style.STROKE);
    // Outline around the whole view. -65536 is the ARGB int for opaque red.
    canvas.drawRect(new Rect(0, 0, width, height), this.borderPaint);

    // The size starts at 16 and the shrink loop runs only on the first draw; later draws keep the
    // fitted size here and in fontSize.
    if (this.pricePaint == null) {
      this.baseFontSize = 16;
      this.pricePaint = new Paint();
      this.pricePaint.setTextSize(this.baseFontSize * SessionState.fontScale);
      this.pricePaint.setTextAlign(Paint.Align.LEFT);
      this.pricePaint.setAntiAlias(true);
      Paint.FontMetrics fontMetrics = this.pricePaint.getFontMetrics();
      // The extra 2 px subtracted here makes the fit slightly looser than the real line height.
      this.textHeight = ((int)Math.ceil(fontMetrics.descent - fontMetrics.ascent) - 2);
      // Shrink the font until a line fits into one of the 12 rows
      while (this.textHeight > getHeight() / 12) {
        this.baseFontSize -= 1;
        this.pricePaint.setTextSize(this.baseFontSize * SessionState.fontScale);
        fontMetrics = this.pricePaint.getFontMetrics();
        this.textHeight = ((int)Math.ceil(fontMetrics.descent - fontMetrics.ascent) - 2);
      }
    }
    // Uses the fitted size, right-aligned, so every volume and quote value ends at width - 2.
    if (this.valuePaint == null) {
      this.valuePaint = new Paint();
      this.valuePaint.setTextSize(this.baseFontSize * SessionState.fontScale);
      this.valuePaint.setTextAlign(Paint.Align.RIGHT);
      this.valuePaint.setAntiAlias(true);
    }
    this.fontSize = this.baseFontSize;

    // Integer division, so up to 11 px of height can be left unused below the tab row.
    int rowHeight = getHeight() / 12;
    // Shift binds looser than plus, so this is (textHeight + rowHeight) / 2 - 2, a baseline that
    // roughly centers a line in the first row: (20 + 40) / 2 - 2 = 28.
    int baseY = (this.textHeight + rowHeight >> 1) - 2;
    // A quarter row, 10 px at rowHeight 40. It pads the highlight band and defines the row
    // bottoms.
    int dividerHeight = rowHeight >> 2;

    // Depth page: ten rows, each with a side label, a price and a volume.
    if (this.viewMode == 0) {
      if (this.labelPaint == null) {
        this.labelPaint = new Paint();
        this.labelPaint.setTextSize(this.baseFontSize * SessionState.fontScale);
        this.labelPaint.setTextAlign(Paint.Align.LEFT);
        this.labelPaint.setColor(-1);
        this.labelPaint.setAntiAlias(true);
        // Measured once at the size in force when the paint is created, and never measured again.
        this.labelWidth = ((int)this.labelPaint.measureText("卖⑤"));
      }
      // Extra gap added before every depth row. Integer division gives 3 at rowHeight 40, so the
      // sell baselines fall at 31, 74, 117, 160 and 203.
      int rowSpacing = rowHeight / 12;
      baseY += rowSpacing;
      // The highlight band is drawn before the row's text so the text stays on top. Its gradient
      // follows this row's price color: -1 gives gradientColorsFlat, otherwise the comparison
      // below decides.
      if (this.selectedRow == 0) {
        int[] gradientColors;
        if (this.sellLevel5PriceColor == -1)
          gradientColors = gradientColorsFlat;
        else {
          // This is a signed comparison. Opaque colors are negative ints, and those at or above
          // -65536 (0xFFFF0000) have a full red channel. For example, -65536 picks
          // gradientColorsUp, while opaque green, -16711936, is below it and picks
          // gradientColorsDown. The -1 check has to run first, because -1 would otherwise count as
          // up.
          gradientColors = this.sellLevel5PriceColor >= -65536 ? gradientColorsUp : gradientColorsDown;
        }
        // The shader works in canvas coordinates starting at y 0 and repeats every (rowHeight >>
        // 1) + dividerHeight px, which is 30 at rowHeight 40. The band spans baseY - 30 to baseY +
        // 10, which is 1 to 41 for the top row.
        LinearGradient gradient = new LinearGradient(0.0F, 0.0F, 0.0F, (rowHeight >> 1) + dividerHeight, gradientColors, null, Shader.TileMode.REPEAT);
        ShapeDrawable dividerDrawable = new ShapeDrawable(new RectShape());
        dividerDrawable.getPaint().setShader(gradient);
        dividerDrawable.setBounds(0, baseY - (rowHeight >> 1) - dividerHeight, width, baseY + dividerHeight);
        dividerDrawable.draw(canvas);
      }
      drawSideLabel(canvas, baseY, 1, "⑤");
      this.pricePaint.setColor(this.sellLevel5PriceColor);
      // Prices start 12 px past the label width. Volumes go right-aligned at width - 2 through
      // valuePaint.
      canvas.drawText(this.sellLevel5Price, this.labelWidth + 2 + 10, baseY, this.pricePaint);
      this.valuePaint.setColor(this.sellLevel5VolumeColor);
      canvas.drawText(this.sellLevel5Volume, width - 2, baseY, this.valuePaint);
      // Bottom edge of row 0, 31 + 10 = 41 in the example.
      this.rowBottoms[0] = (baseY + dividerHeight);

      // Each sell row moves down by rowHeight + rowSpacing, 43 px in the example.
      baseY += rowHeight + rowSpacing;
      if (this.selectedRow == 1) {
        int[] gradientColors;
        if (this.sellLevel4PriceColor == -1)
          gradientColors = gradientColorsFlat;
        else {
          gradientColors = this.sellLevel4PriceColor >= -65536 ? gradientColorsUp : gradientColorsDown;
        }
        LinearGradient gradient = new LinearGradient(0.0F, 0.0F, 0.0F, (rowHeight >> 1) + dividerHeight, gradientColors, null, Shader.TileMode.REPEAT);
        ShapeDrawable dividerDrawable = new ShapeDrawable(new RectShape());
        dividerDrawable.getPaint().setShader(gradient);
        dividerDrawable.setBounds(0, baseY - (rowHeight >> 1) - dividerHeight, width, baseY + dividerHeight);
        dividerDrawable.draw(canvas);
      }
      drawSideLabel(canvas, baseY, 1, "④");
      this.pricePaint.setColor(this.sellLevel4PriceColor);
      canvas.drawText(this.sellLevel4Price, this.labelWidth + 2 + 10, baseY, this.pricePaint);
      this.valuePaint.setColor(this.sellLevel4VolumeColor);
      canvas.drawText(this.sellLevel4Volume, width - 2, baseY, this.valuePaint);
      this.rowBottoms[1] = (baseY + dividerHeight);

      baseY += rowHeight + rowSpacing;
      // The same highlight, label, price and volume steps repeat for each row, with only the field
      // set and the rowBottoms index changing.
      if (this.selectedRow == 2) {
        int[] gradientColors;
        if (this.sellLevel3PriceColor == -1)
          gradientColors = gradientColorsFlat;
        else {
          gradientColors = this.sellLevel3PriceColor >= -65536 ? gradientColorsUp : gradientColorsDown;
        }
        LinearGradient gradient = new LinearGradient(0.0F, 0.0F, 0.0F, (rowHeight >> 1) + dividerHeight, gradientColors, null, Shader.TileMode.REPEAT);
        ShapeDrawable dividerDrawable = new ShapeDrawable(new RectShape());
        dividerDrawable.getPaint().setShader(gradient);
        dividerDrawable.setBounds(0, baseY - (rowHeight >> 1) - dividerHeight, width, baseY + dividerHeight);
        dividerDrawable.draw(canvas);
      }
      drawSideLabel(canvas, baseY, 1, "③");
      this.pricePaint.setColor(this.sellLevel3PriceColor);
      canvas.drawText(this.sellLevel3Price, this.labelWidth + 2 + 10, baseY, this.pricePaint);
      this.valuePaint.setColor(this.sellLevel3VolumeColor);
      canvas.drawText(this.sellLevel3Volume, width - 2, baseY, this.valuePaint);
      this.rowBottoms[2] = (baseY + dividerHeight);

      baseY += rowHeight + rowSpacing;
      if (this.selectedRow == 3) {
        int[] gradientColors;
        if (this.sellLevel2PriceColor == -1)
          gradientColors = gradientColorsFlat;
        else {
          gradientColors = this.sellLevel2PriceColor >= -65536 ? gradientColorsUp : gradientColorsDown;
        }
        LinearGradient gradient = new LinearGradient(0.0F, 0.0F, 0.0F, (rowHeight >> 1) + dividerHeight, gradientColors, null, Shader.TileMode.REPEAT);
        ShapeDrawable dividerDrawable = new ShapeDrawable(new RectShape());
        dividerDrawable.getPaint().setShader(gradient);
        dividerDrawable.setBounds(0, baseY - (rowHeight >> 1) - dividerHeight, width, baseY + dividerHeight);
        dividerDrawable.draw(canvas);
      }
      drawSideLabel(canvas, baseY, 1, "②");
      this.pricePaint.setColor(this.sellLevel2PriceColor);
      canvas.drawText(this.sellLevel2Price, this.labelWidth + 2 + 10, baseY, this.pricePaint);
      this.valuePaint.setColor(this.sellLevel2VolumeColor);
      canvas.drawText(this.sellLevel2Volume, width - 2, baseY, this.valuePaint);
      this.rowBottoms[3] = (baseY + dividerHeight);

      baseY += rowHeight + rowSpacing;
      if (this.selectedRow == 4) {
        int[] gradientColors;
        if (this.sellLevel1PriceColor == -1)
          gradientColors = gradientColorsFlat;
        else {
          gradientColors = this.sellLevel1PriceColor >= -65536 ? gradientColorsUp : gradientColorsDown;
        }
        LinearGradient gradient = new LinearGradient(0.0F, 0.0F, 0.0F, (rowHeight >> 1) + dividerHeight, gradientColors, null, Shader.TileMode.REPEAT);
        ShapeDrawable dividerDrawable = new ShapeDrawable(new RectShape());
        dividerDrawable.getPaint().setShader(gradient);
        dividerDrawable.setBounds(0, baseY - (rowHeight >> 1) - dividerHeight, width, baseY + dividerHeight);
        dividerDrawable.draw(canvas);
      }
      drawSideLabel(canvas, baseY, 1, "①");
      this.pricePaint.setColor(this.sellLevel1PriceColor);
      canvas.drawText(this.sellLevel1Price, this.labelWidth + 2 + 10, baseY, this.pricePaint);
      this.valuePaint.setColor(this.sellLevel1VolumeColor);
      canvas.drawText(this.sellLevel1Volume, width - 2, baseY, this.valuePaint);
      this.rowBottoms[4] = (baseY + dividerHeight);

      // Center line at five and a half rows down. The multiply happens before the shift, so this
      // is (40 * 11) / 2 = 220, between the last sell row and the first buy row.
      int centerRowY = rowHeight * 11 >> 1;
      this.borderPaint.setColor(-65536);
      this.borderPaint.setStyle(Paint.Style.STROKE);
      canvas.drawLine(0.0F, centerRowY, width, centerRowY, this.borderPaint);

      // The buy block restarts from the center line instead of continuing the sell spacing: 28 +
      // 220 + 3 = 251 in the example, then 294, 337, 380 and 423.
      baseY = (this.textHeight + rowHeight >> 1) - 2 + centerRowY + rowSpacing;
      if (this.selectedRow == 5) {
        int[] gradientColors;
        if (this.buyLevel1PriceColor == -1)
          gradientColors = gradientColorsFlat;
        else {
          gradientColors = this.buyLevel1PriceColor >= -65536 ? gradientColorsUp : gradientColorsDown;
        }
        LinearGradient gradient = new LinearGradient(0.0F, 0.0F, 0.0F, (rowHeight >> 1) + dividerHeight, gradientColors, null, Shader.TileMode.REPEAT);
        ShapeDrawable dividerDrawable = new ShapeDrawable(new RectShape());
        dividerDrawable.getPaint().setShader(gradient);
        dividerDrawable.setBounds(0, baseY - (rowHeight >> 1) - dividerHeight, width, baseY + dividerHeight);
        dividerDrawable.draw(canvas);
      }
      // sideType 0 selects the buy label for all five buy rows.
      drawSideLabel(canvas, baseY, 0, "①");
      this.pricePaint.setColor(this.buyLevel1PriceColor);
      canvas.drawText(this.buyLevel1Price, this.labelWidth + 2 + 10, baseY, this.pricePaint);
      this.valuePaint.setColor(this.buyLevel1VolumeColor);
      canvas.drawText(this.buyLevel1Volume, width - 2, baseY, this.valuePaint);
      // Index 5 is the first buy row, continuing the numbering after the five sell rows.
      this.rowBottoms[5] = (baseY + dividerHeight);

      baseY += rowHeight + rowSpacing;
      if (this.selectedRow == 6) {
        int[] gradientColors;
        if (this.buyLevel2PriceColor == -1)
          gradientColors = gradientColorsFlat;
        else {
          gradientColors = this.buyLevel2PriceColor >= -65536 ? gradientColorsUp : gradientColorsDown;
        }
        LinearGradient gradient = new LinearGradient(0.0F, 0.0F, 0.0F, (rowHeight >> 1) + dividerHeight, gradientColors, null, Shader.TileMode.REPEAT);
        ShapeDrawable dividerDrawable = new ShapeDrawable(new RectShape());
        dividerDrawable.getPaint().setShader(gradient);
        dividerDrawable.setBounds(0, baseY - (rowHeight >> 1) - dividerHeight, width, baseY + dividerHeight);
        dividerDrawable.draw(canvas);
      }
      drawSideLabel(canvas, baseY, 0, "②");
      this.pricePaint.setColor(this.buyLevel2PriceColor);
      canvas.drawText(this.buyLevel2Price, this.labelWidth + 2 + 10, baseY, this.pricePaint);
      this.valuePaint.setColor(this.buyLevel2VolumeColor);
      canvas.drawText(this.buyLevel2Volume, width - 2, baseY, this.valuePaint);
      this.rowBottoms[6] = (baseY + dividerHeight);

      baseY += rowHeight + rowSpacing;
      if (this.selectedRow == 7) {
        int[] gradientColors;
        if (this.buyLevel3PriceColor == -1)
          gradientColors = gradientColorsFlat;
        else {
          gradientColors = this.buyLevel3PriceColor >= -65536 ? gradientColorsUp : gradientColorsDown;
        }
        LinearGradient gradient = new LinearGradient(0.0F, 0.0F, 0.0F, (rowHeight >> 1) + dividerHeight, gradientColors, null, Shader.TileMode.REPEAT);
        ShapeDrawable dividerDrawable = new ShapeDrawable(new RectShape());
        dividerDrawable.getPaint().setShader(gradient);
        dividerDrawable.setBounds(0, baseY - (rowHeight >> 1) - dividerHeight, width, baseY + dividerHeight);
        dividerDrawable.draw(canvas);
      }
      drawSideLabel(canvas, baseY, 0, "③");
      this.pricePaint.setColor(this.buyLevel3PriceColor);
      canvas.drawText(this.buyLevel3Price, this.labelWidth + 2 + 10, baseY, this.pricePaint);
      this.valuePaint.setColor(this.buyLevel3VolumeColor);
      canvas.drawText(this.buyLevel3Volume, width - 2, baseY, this.valuePaint);
      this.rowBottoms[7] = (baseY + dividerHeight);

      baseY += rowHeight + rowSpacing;
      if (this.selectedRow == 8) {
        int[] gradientColors;
        if (this.buyLevel4PriceColor == -1)
          gradientColors = gradientColorsFlat;
        else {
          gradientColors = this.buyLevel4PriceColor >= -65536 ? gradientColorsUp : gradientColorsDown;
        }
        LinearGradient gradient = new LinearGradient(0.0F, 0.0F, 0.0F, (rowHeight >> 1) + dividerHeight, gradientColors, null, Shader.TileMode.REPEAT);
        ShapeDrawable dividerDrawable = new ShapeDrawable(new RectShape());
        dividerDrawable.getPaint().setShader(gradient);
        dividerDrawable.setBounds(0, baseY - (rowHeight >> 1) - dividerHeight, width, baseY + dividerHeight);
        dividerDrawable.draw(canvas);
      }
      drawSideLabel(canvas, baseY, 0, "④");
      this.pricePaint.setColor(this.buyLevel4PriceColor);
      canvas.drawText(this.buyLevel4Price, this.labelWidth + 2 + 10, baseY, this.pricePaint);
      this.valuePaint.setColor(this.buyLevel4VolumeColor);
      canvas.drawText(this.buyLevel4Volume, width - 2, baseY, this.valuePaint);
      this.rowBottoms[8] = (baseY + dividerHeight);

      baseY += rowHeight + rowSpacing;
      if (this.selectedRow == 9) {
        int[] gradientColors;
        if (this.buyLevel5PriceColor == -1)
          gradientColors = gradientColorsFlat;
        else {
          gradientColors = this.buyLevel5PriceColor >= -65536 ? gradientColorsUp : gradientColorsDown;
        }
        LinearGradient gradient = new LinearGradient(0.0F, 0.0F, 0.0F, (rowHeight >> 1) + dividerHeight, gradientColors, null, Shader.TileMode.REPEAT);
        ShapeDrawable dividerDrawable = new ShapeDrawable(new RectShape());
        dividerDrawable.getPaint().setShader(gradient);
        dividerDrawable.setBounds(0, baseY - (rowHeight >> 1) - dividerHeight, width, baseY + dividerHeight);
        dividerDrawable.draw(canvas);
      }
      drawSideLabel(canvas, baseY, 0, "⑤");
      this.pricePaint.setColor(this.buyLevel5PriceColor);
      canvas.drawText(this.buyLevel5Price, this.labelWidth + 2 + 10, baseY, this.pricePaint);
      this.valuePaint.setColor(this.buyLevel5VolumeColor);
      canvas.drawText(this.buyLevel5Volume, width - 2, baseY, this.valuePaint);
      // Bottom of the last depth row, 423 + 10 = 433 in the example, just above the tab strip.
      this.rowBottoms[9] = (baseY + dividerHeight);
    } else {
      this.pricePaint.setColor(-1);
      canvas.drawText("今开", 2.0F, baseY, this.pricePaint);
      this.valuePaint.setColor(this.openPriceColor);
      canvas.drawText(this.openPrice, width - 2, baseY, this.valuePaint);

      baseY += rowHeight;
      canvas.drawText("最高", 2.0F, baseY, this.pricePaint);
      this.valuePaint.setColor(this.highPriceColor);
      canvas.drawText(this.highPrice, width - 2, baseY, this.valuePaint);

      baseY += rowHeight;
      canvas.drawText("最低", 2.0F, baseY, this.pricePaint);
      this.valuePaint.setColor(this.lowPriceColor);
      canvas.drawText(this.lowPrice, width - 2, baseY, this.valuePaint);

      baseY += rowHeight;
      canvas.drawText("均价", 2.0F, baseY, this.pricePaint);
      this.valuePaint.setColor(this.avgPriceColor);
      // Shows "--" whenever the last update had showDepth false.
      canvas.drawText(this.avgPrice, width - 2, baseY, this.valuePaint);

      baseY += rowHeight;
      canvas.drawText("昨收", 2.0F, baseY, this.pricePaint);
      this.valuePaint.setColor(this.prevCloseColor);
      canvas.drawText(this.prevClose, width - 2, baseY, this.valuePaint);

      baseY += rowHeight;
      canvas.drawText("总手", 2.0F, baseY, this.pricePaint);
      this.valuePaint.setColor(this.totalVolumeColor);
      // totalVolume and amount keep the colors passed to updateDetail, unlike prevClose above.
      canvas.drawText(this.totalVolume, width - 2, baseY, this.valuePaint);

      baseY += rowHeight;
      canvas.drawText("金额", 2.0F, baseY, this.pricePaint);
      this.valuePaint.setColor(this.amountColor);
      canvas.drawText(this.amount, width - 2, baseY, this.valuePaint);

      baseY += rowHeight;
      canvas.drawText("量比", 2.0F, baseY, this.pricePaint);
      this.valuePaint.setColor(this.volumeRatioColor);
      canvas.drawText(this.volumeRatio, width - 2, baseY, this.valuePaint);

      baseY += rowHeight;
      canvas.drawText("委比", 2.0F, baseY, this.pricePaint);
      this.valuePaint.setColor(this.entrustRatioColor);
      canvas.drawText(this.entrustRatio, width - 2, baseY, this.valuePaint);

      baseY += rowHeight;
      canvas.drawText("换手", 2.0F, baseY, this.pricePaint);
      this.valuePaint.setColor(this.turnoverRateColor);
      // Like peRatio below, always drawn in color -1.
      canvas.drawText(this.turnoverRate, width - 2, baseY, this.valuePaint);

      baseY += rowHeight;
      canvas.drawText("市盈", 2.0F, baseY, this.pricePaint);
      this.valuePaint.setColor(this.peRatioColor);
      // Eleventh and last quote row. Its baseline at height 480 is 28 + 400 = 428.
      canvas.drawText(this.peRatio, width - 2, baseY, this.valuePaint);
    }

    // Tab strip reference line: first baseline plus ten rows plus dividerHeight, 28 + 400 + 10 =
    // 438 at height 480. The tabs then span 440 to 476.
    baseY = (this.textHeight + rowHeight >> 1) - 2 + rowHeight * 10 + dividerHeight;
    if (this.fillPaint == null) {
      this.fillPaint = new Paint();
      this.fillPaint.setStyle(Paint.Style.FILL);
      this.fillPaint.setAntiAlias(true);
    }
    // The left half holds the depth tab and the right half the quote tab, each inset 2 px
    // vertically and 4 px at its outer edge.
    RectF depthTabRect = new RectF(4.0F, baseY + 2, width >> 1, baseY + rowHeight - 2);
    RectF noticeTabRect = new RectF(width >> 1, baseY + 2, width - 4, baseY + rowHeight - 2);
    if (this.tabPaint == null) {
      this.tabPaint = new Paint();
      // Tab text uses a fixed size of 13 scaled by fontScale, not the fitted font, so it does not
      // shrink on short views.
      this.tabPaint.setTextSize(13.0F * SessionState.fontScale);
      this.tabPaint.setTextAlign(Paint.Align.CENTER);
      this.tabPaint.setAntiAlias(true);
    }
    // The tab for the current page gets fill -10461088 and white (-1) text. The other tab gets
    // fill -12566464 and text -6710887. Both branches draw the same shapes in swapped colors.
    if (this.viewMode == 0) {
      this.fillPaint.setColor(-10461088);
      canvas.drawRoundRect(depthTabRect, 3.0F, 3.0F, this.fillPaint);
      this.fillPaint.setColor(-12566464);
      canvas.drawRoundRect(noticeTabRect, 3.0F, 3.0F, this.fillPaint);
      this.tabPaint.setColor(-1);
      // Tab labels are centered at one quarter and three quarters of the width, each nudged 2 px
      // toward the middle. The baseline is the strip's reference line plus half a row plus
      // dividerHeight minus 3.
      canvas.drawText("五档", (width >> 2) + 2, (rowHeight >> 1) + baseY + dividerHeight - 3, this.tabPaint);
      this.tabPaint.setColor(-6710887);
      canvas.drawText("报价", width - (width >> 2) - 2, baseY + (rowHeight >> 1) + dividerHeight - 3, this.tabPaint);
    } else {
      this.fillPaint.setColor(-12566464);
      canvas.drawRoundRect(depthTabRect, 3.0F, 3.0F, this.fillPaint);
      this.fillPaint.setColor(-10461088);
      canvas.drawRoundRect(noticeTabRect, 3.0F, 3.0F, this.fillPaint);
      this.tabPaint.setColor(-6710887);
      canvas.drawText("五档", (width >> 2) + 2, (rowHeight >> 1) + baseY + dividerHeight - 3, this.tabPaint);
      this.tabPaint.setColor(-1);
      canvas.drawText("报价", width - (width >> 2) - 2, baseY + (rowHeight >> 1) + dividerHeight - 3, this.tabPaint);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    // Action 1 is MotionEvent.ACTION_UP. Down and move events leave touchX and touchY unchanged.
    if (ev.getAction() == 1) {
      this.touchX = ((int)ev.getX());
      this.touchY = ((int)ev.getY());
    }
    return super.onTouchEvent(ev);
  }
}
