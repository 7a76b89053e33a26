package de.dorvedor.td1free.fw.maps;

import android.graphics.Color;
import android.graphics.Typeface;
import android.opengl.GLES10;
import android.util.Log;

import de.dorvedor.td1free.GameActivity;
import de.dorvedor.td1free.TD;
import de.dorvedor.td1free.fw.Marker;
import de.dorvedor.td1free.fw.PoliceSpecialVehicle;
import de.dorvedor.td1free.fw.Section;
import de.dorvedor.td1free.fw.SpecialVehicleModifier;
import de.dorvedor.td1free.fw.SpecialVehicleStorage;
import de.dorvedor.td1free.fw.Vehicle;
import de.dorvedor.td1free.fw.VehiclePathStorage;
import de.dorvedor.td1free.fw.VipSpecialVehicle;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.modifier.AlphaModifier;
import org.anddev.andengine.entity.shape.modifier.ParallelShapeModifier;
import org.anddev.andengine.entity.shape.modifier.ScaleModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.TickerText;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.anddev.andengine.util.HorizontalAlign;

public abstract class AbstractLevelCityMap extends AbstractCityMap implements Section.IAddToSectionListener,
		Section.IRemoveFromSectionListener, Marker.IEndOfGameListener {

	// totale Anzahl an Vehicles in der Map
	protected int totalVehicles;

	// Textfelder für die Score
	protected ChangeableText txtName;
	protected ChangeableText txtScore;
	protected ChangeableText txtHighscore;
	protected int highscore;

	// Zahlen Formatter für Score & Highscore
	private DecimalFormat df = new DecimalFormat("0000");

	// Update Zeit
	// prüfe jede LevelCityMap innerhalb dieses Zeitintervalls (in s) ein
	// Ereignis (level:update).
	// Ist z.B. 1, so wird das Ereignis jede s einmal erzeugt.
	// Ist z.B. 0.1, so wird das Ereignis 10 mal pro s erzeugt.
	protected float updateInterval = 1;
	// Zeit seit letzter Aktualisierung
	private float lastUpdate = updateInterval;

	private float totalTime;
	private float vehicleCountChangedThreshold = 10;
	private float lastVehiceCountChanged = 0;
	private int blockedMapVehicles = 0;

	private boolean endOfGameFlag = false;
	private float endOfGameTime = 0;

	// Gravity Center.
	private int currentGravityCenterIndex;
	private List<VehiclePathStorage> gravityCenters = new ArrayList<VehiclePathStorage>();

	private TickerText tickerText;
	

	public AbstractLevelCityMap(BaseGameActivity context, int width, int height) {
		super(context, width, height);
	}

	@Override
	public void initialize(MapDescriptorRegistry.MapDescriptor mapDescriptor) {
		super.initialize(mapDescriptor);
		onInitVehiclePathGravityCenters(gravityCenters);
		// The ticker text must exist before addToScene and onBeginRushHour use it.
		onInitTickerText();
	}

	/**
	 * hole den nächsten Mittelpunkt der Schwerkraft (nicht denselben wie
	 * zuletzt, sofern möglich)
	 * 
	 * @return null, wenn keine Mittelpunkte vorhanden sind
	 */
	protected VehiclePathStorage getNextGravityCenter() {
		if (gravityCenters.size() == 0)
			return null;
		// Starting at index 0, a repeat is moved to the next index, which therefore gets twice the
		// chance. With a single center, index 0 is still returned.
		int nextIndex = TD.getRndInt(0, gravityCenters.size() - 1);
		if (nextIndex == currentGravityCenterIndex) {
			nextIndex++;
			if (nextIndex >= gravityCenters.size())
				nextIndex = 0;
		}
		currentGravityCenterIndex = nextIndex;
		return gravityCenters.get(currentGravityCenterIndex);
	}

	// hook
	protected abstract void onLevelUpdate(float secondsElapsed, float totalTime);

	/**
	 * template-method: zählt die Zeiten hoch, beendet nach dem Spielende das
	 * Spiel und erzeugt im Takt von updateInterval das Ereignis onLevelUpdate.
	 */
	@Override
	public final void onUpdate(float pSecondsElapsed) {

		totalTime += pSecondsElapsed;
		lastUpdate += pSecondsElapsed;
		// Zeitzähler, der hochgezählt wird, solange sich die Anzahl Vehicles auf
		// der Map nicht verändert.
		// Wird sie verändert, so wird der Zeitzähler auf 0 zurück gesetzt.
		lastVehiceCountChanged += pSecondsElapsed;

		if (endOfGameFlag) {
			// nach dem Ende wird noch kurz gewartet,
			// erst dann wird das Spiel beendet.
			endOfGameTime = endOfGameTime + pSecondsElapsed;
			// Once endOfGameFlag is set, the end-of-game call is made on every frame past 2 s.
			if (endOfGameTime > 2) { // erstmal 2sec warten :-)

				if (context instanceof GameActivity) {
					((GameActivity) context).callEndOfGameActivity(mapDescriptor.getId(), score,
							TD.Reason.TRAFFIC_COLLAPSED);
				} else {
					Log.e(TD.APP, "context isn't game activity, exit without proper endofgame");
					context.finish();
				}

			}
		}

		// Because lastUpdate starts at updateInterval, the first frame with elapsed time fires the
		// event. The accumulated time, not the frame time, is passed on.
		if (lastUpdate > updateInterval) {
			// Ereignis erzeugen
			onLevelUpdate(lastUpdate, totalTime);
			// Zeit zurücksetzen.
			lastUpdate = 0;
		}

	}

	/**
	 * Anzahl Vehicles für die blocked Map
	 * 
	 * @return 0, solange sich die Anzahl Vehicles innerhalb des Thresholds
	 *         verändert hat, sonst die (schrittweise erhöhte) Anzahl
	 */
	protected int getDiffForBlockedMap() {

		// Wenn sich die Anzahl der Vehicles auf der Map nicht verändert,
		// so wird die Anzahl Vehicles auf der blocked Map auf den jeweiligen
		// Wert gesetzt.

		if (lastVehiceCountChanged > vehicleCountChangedThreshold) {
			Log.d(TD.APP, "add vehicles to blocked map : " + blockedMapVehicles);
			// Each call during a stable period raises the count by one, up to 20.
			if (blockedMapVehicles < 20) { // 20 ist MAX
				blockedMapVehicles++;
			}
			return blockedMapVehicles;
		}

		return 0;

	}

	@Override
	protected void onInitTextfields() {
		txtName = createText(0, 0, mapDescriptor.getName(), Typeface.BOLD, 24);
		// Centred horizontally, 20 px above the vertical middle where the score sits.
		txtName.setPosition((width - txtName.getWidth()) / 2, (height / 2)
				- txtName.getHeight() - 20);
		textfields.add(txtName);

		// The "0000" pattern pads to four digits: 42 becomes "0042", and larger scores print in
		// full.
		txtScore = createText(0, 0, "Score: " + df.format(score));
		txtScore.setPosition((width - txtScore.getWidth()) / 2, (height / 2));
		textfields.add(txtScore);

		highscore = mapDescriptor.getLocalHighScore();
		txtHighscore = createText(0, 0, "HighScore: " + df.format(highscore));
		txtHighscore.setPosition((width - txtHighscore.getWidth()) / 2, (height / 2)
				+ txtHighscore.getHeight());
		textfields.add(txtHighscore);
	}

	/**
	 * wird aufgerufen, wenn ein neues Vehicle zur Map hinzugefügt wurde.
	 */
	@Override
	public void onAddVehicle(Section section, Vehicle vehicle) {
		totalVehicles++;
		// Zurücksetzen der Zeit, wenn ein Vehicle hinzugefügt wird
		lastVehiceCountChanged = 0;
	}

	/**
	 * Ein Fahrzeug wird entfernt, z.B. wenn es sich abgemeldet hat
	 */
	@Override
	public void onRemoveVehicle(Section section, final Vehicle vehicle) {
		totalVehicles--;
		// zurücksetzen der Zeit (Threshold)
		lastVehiceCountChanged = 0;

		// Anzahl für die BlockedMap zurücksetzen,
		// Zahl wird erst in getDiffForBlockedMap wieder erhöht.
		blockedMapVehicles = 1;

		if (vehicle instanceof PoliceSpecialVehicle) {
			PoliceSpecialVehicle policeVehicle = (PoliceSpecialVehicle) vehicle;
			if (policeVehicle.isOperationActive()) {
				score = score + 5;
			} else {
				// A police vehicle leaving without an active operation costs 5 points, and the
				// score is clamped at 0.
				score = score - 5;
				if (score < 0) {
					score = 0;
				}
			}
		} else if (vehicle instanceof VipSpecialVehicle) {
			score = score + 2;
		} else {
			score = score + 1;
		}
		updateScorePanel();
		soundPoint.play();
		// Fahrzeug wegnehmen
		context.getEngine().getScene().postRunnable(new Runnable() {
			@Override
			public void run() {
				context.getEngine().getScene().getTopLayer().removeEntity(vehicle);
				// Special vehicles go back to their own storage, the rest to the common one.
				if (vehicle instanceof SpecialVehicleStorage.ISpecialStorageVehicle) {
					specialVehicleStorage.addVehicle(vehicle);
				} else {
					vehicleStorage.addVehicle(vehicle);
				}
			}
		});
	}

	@Override
	public void onEndOfGameThreshold(Marker marker) {
		endOfGameFlag = true;
	}

	private void updateScorePanel() {
		txtScore.setText("Score: " + df.format(score));
		if (score > highscore) {
			highscore = score;
			txtHighscore.setText("HighScore: " + df.format(highscore));
		}
	}

	@Override
	public void reset() {
		// nothing to do
	}

	// hook
	protected void onBeginRushHour() {
		Log.d(TD.APP, "enter rush hour");
		// Fades in while growing, then fades out to alpha 0; the modifier removes itself, so the
		// text ends invisible although its visible flag stays true.
		SequenceShapeModifier modifier = new SequenceShapeModifier(
				new ParallelShapeModifier(new AlphaModifier(2, 0.0F, 0.6F), new ScaleModifier(3, 0.5F, 2.85F)),
				new AlphaModifier(1, 0.6F, 0.0F));
		modifier.setRemoveWhenFinished(true);
		// Restarts the ticker reveal each rush hour. Updates were switched off at init and must be
		// re-enabled.
		tickerText.reset();
		tickerText.setVisible(true);
		tickerText.setIgnoreUpdate(false);
		tickerText.addShapeModifier(modifier);
	}

	// hook
	protected void onEndeRushHour() {
		Log.d(TD.APP, "leave rush hour");
	}

	private void onInitTickerText() {

		// Font und Text für die "RUSH HOUR"-Einblendung, zunächst unsichtbar
		Texture texture = new Texture(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		Font font = new Font(texture, Typeface.create(Typeface.DEFAULT, Typeface.BOLD), 48, true,
				Color.WHITE);
		context.getEngine().getTextureManager().loadTexture(texture);
		context.getEngine().getFontManager().loadFont(font);

		tickerText = new TickerText(250, 200, font, "RUSH HOUR", HorizontalAlign.CENTER, 5);
		tickerText.setPosition((width - tickerText.getWidth()) / 2,
				(height - tickerText.getHeight()) / 2);
		tickerText.setBlendFunction(GLES10.GL_SRC_ALPHA, GLES10.GL_ONE_MINUS_SRC_ALPHA);
		tickerText.setIgnoreUpdate(true);
		tickerText.setVisible(false);

	}

	@Override
	public void addToScene(Scene scene) {
		super.addToScene(scene);
		scene.getTopLayer().addEntity(tickerText);
	}

	/** template-hook */
	protected abstract void onInitVehiclePathGravityCenters(List<VehiclePathStorage> gravityCenters);

	public class LevelHelper {
		private float runUpTime;
		private int runUpVehicles;
		private float maxTime;
		private int maxVehicles;

		private float waveTime;
		private int waveVehicles;

		// Zentrum der Schwerkraft, auf das der Verkehr
		// zeitweise gerichtet wird.
		private boolean gravity;
		private float gravityStartTime;
		private float gravityDuration;
		private float gravityOccurence;

		// lokale Hilfsvariable
		private float sinusTime = 0;
		private float gravityTime = 0;
		private VehiclePathStorage gravityCenter = null;
		private boolean isRushHour = false;

		public LevelHelper(float runUpTime, int runUpVehicles, float maxTime, int maxVehicles,
				float waveTime, int waveVehicles) {
			this.runUpTime = runUpTime;
			this.runUpVehicles = runUpVehicles;
			this.maxTime = maxTime;
			this.maxVehicles = maxVehicles;
			this.waveTime = waveTime;
			this.waveVehicles = waveVehicles;
			this.gravity = false;
		}

		public void initGravityCenter(float startTime, float duration, float occurrence) {
			this.gravity = true;
			this.gravityStartTime = startTime;
			this.gravityDuration = duration;
			this.gravityOccurence = occurrence;
		}

		/**
		 * Anzahl der Vehicles, welche auf der Map unterwegs sein sollen.
		 * 
		 * Erste Phase des Levels steigt die Anzahl von 0 auf "runUpVehicles" an.
		 * Diese Phase dauert "runUpTime" s an.
		 * 
		 * Zweite Phase besteht daraus, dass die Map komplex aufgefüllt wird.
		 * Dazu wird ein Wellenmuster über der Anzahl auf der Map eingefügt.
		 * 
		 * 
		 * @param pSecondsElapsed
		 *            vergangene Zeit seit dem letzten Aufruf
		 * @param totalTime
		 * @return
		 */
		public int getNumberOfTargetVehicles(float pSecondsElapsed, float totalTime) {
			
			// Special vehicles are only allowed from the second half of the run-up onward.
			if(totalTime < runUpTime/2){
				isAddSpecialVehicles=false;
			} else {
				isAddSpecialVehicles=true;
			}
			
			int targetVehicles = 0;
			if (totalTime < runUpTime) {
				// Phase im Level, vor den ersten Wellen

				// % Wert, mit welche Kurve der Main wave gespielt wird.
				float main = (totalTime / runUpTime);
				// With runUpTime 60, runUpVehicles 10 and totalTime 30, the target is 5.
				targetVehicles = (int) (main * runUpVehicles);
				isRushHour = false;

			} else {
				// Phase im Level, mit den unterschiedlichen Wellen

				// main wave, von runUpVehicles bis maxVehicles
				// (runUpTime <totalTime <maxTime)
				float main = (totalTime - runUpTime) / (maxTime - runUpTime);
				// Past maxTime, main grows above 1, so the count is capped at maxVehicles before
				// the wave is added.
				targetVehicles = (int) (main * (maxVehicles - runUpVehicles) + runUpVehicles);

				if (targetVehicles > maxVehicles)
					targetVehicles = maxVehicles;

				// sinus wave, um rush-hours zu erzeugen
				sinusTime += pSecondsElapsed;
				// One full wave per waveTime seconds of post-run-up time. Sinus exceeds 0.5 from
				// 1/12 to 5/12 of each period; with waveTime 60 that is rush hour from second 5 to
				// 25 of each wave. A value of exactly 0.5 leaves the state unchanged.
				float sinus = (float) Math.sin((2.0f * Math.PI) * sinusTime / waveTime); // Bogenmaß,
																							// Winkel

				if (sinus > 0.5f) {
					if( ! isRushHour) {
						isRushHour = true;
						onBeginRushHour();
					}
				}
				if (sinus < 0.5f) {
					if(isRushHour) {
						isRushHour = false;
						onEndeRushHour();
					}
				}
				
				// Compound assignment casts back to int and truncates toward zero. With
				// waveVehicles 8 and sinus 0.5 this adds 4, and negative sinus subtracts, so the
				// result can drop below or exceed maxVehicles.
				targetVehicles += waveVehicles * sinus;
			}

			return targetVehicles;
		}

		public VehiclePathStorage getGravityCenter(float pSecondsElapsed, float totalTime) {
			// No gravity before initGravityCenter is called or before gravityStartTime.
			if (!gravity || totalTime < gravityStartTime)
				return null;

			gravityTime += pSecondsElapsed;
			// A new center is drawn every gravityDuration seconds with probability
			// gravityOccurence; until then the previous choice, initially null, is returned.
			if (gravityTime > gravityDuration) {
				gravityTime = 0;
				if (TD.getRandom().nextFloat() < gravityOccurence) {
					gravityCenter = getNextGravityCenter();
				} else {
					gravityCenter = null;
				}
			}
			return gravityCenter;
		}

	}

	/**
	 * Die Hilfsklasse für die Special Vehicles.
	 * 
	 * Die Klasse erwartet ein startInterval, das bis endTime auf das
	 * endInterval gesenkt wird.
	 * 
	 * Bis endTime wird das Intervall linear verändert, damit kein Stoß
	 * auftritt. Vor runUpTime werden keine Modifier erzeugt.
	 * 
	 */
	public class SpecialVehicleHelper {
		private float runUpTime;
		private float endTime;

		private float startInterval;
		private float endInterval;

		private float lastTime;

		public SpecialVehicleHelper(float runUpTime, float endTime, float startInterval, float endInterval) {
			this.runUpTime = runUpTime;
			this.endTime = endTime;
			this.startInterval = startInterval;
			this.endInterval = endInterval;
			// Starting lastTime at startInterval lets the first call after runUpTime return a
			// modifier at once whenever currentInterval is not above startInterval.
			this.lastTime = startInterval;
		}

		public SpecialVehicleModifier getModifier(float pSecondsElapsed, float totalTime) {
			if (totalTime < runUpTime)
				return null;

			float currentInterval = 0;
			// ergibt sich aus der Belegung.
			if (totalTime > endTime) {
				currentInterval = endInterval;
			} else {
				// Linear from startInterval at time 0 to endInterval at endTime. For example, with
				// start 20, end 10, endTime 100 and totalTime 50, the interval is 15 s.
				currentInterval = startInterval - (startInterval - endInterval) * 1 / endTime
						* totalTime;
			}

			lastTime += pSecondsElapsed;
			// erzeuge einen Modifier für ein Special Vehicle
			if (lastTime > currentInterval) {
				lastTime = 0;
				return new SpecialVehicleModifier(particleSystemStorage);
			}

			return null;
		}

	}

}
