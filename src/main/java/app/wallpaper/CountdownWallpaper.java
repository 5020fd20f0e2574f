/*
 * Runs an animated countdown live wallpaper: preferences pick a target date and theme, and a
 * particle scene is built from texture grids. Each frame moves the particles toward digit shapes,
 * a picture, or random points, depending on the countdown state. Preference and size changes
 * mostly just update fields and set state to Setup. The next onDraw then calls
 * applyPendingSettings, which reloads textures and calls buildScene before switching to Running.
 * Every Running frame and touch handler depends on the canvas, sprite batch, countdown, groups,
 * targets and particles that buildScene creates.
 */
package app.wallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.service.wallpaper.WallpaperService;
import android.text.format.Time;
import android.util.Log;
import android.view.WindowManager;

import render.Renderer;
import scene.Canvas2;
import scene.Grid;
import scene.Layout;
import render.SpriteBatch;
import render.Texture;
import math.Transform;
import math.Vector2;
import display.Screen;
import engine.Engine;
import engine.SurfaceCallbacks;
import engine.WallpaperEngine;
import engine.Device.Orientation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

/**
 * Acts as engine, preference listener, surface callback and renderer at once, so settings, input
 * and drawing all read and write the same public fields.
 */
public class CountdownWallpaper extends WallpaperEngine implements SharedPreferences.OnSharedPreferenceChangeListener, SurfaceCallbacks, Renderer {
	/**
	 * Setup means the scene must be rebuilt before drawing. Running lets onDraw and the touch
	 * handlers act. Most preference changes drop back to Setup.
	 */
	public enum Phase {
		Setup, Running
	}

	public Phase state = Phase.Setup;

	/**
	 * One on-screen digit slot: positions[k] holds the screen points that form glyph k, and
	 * particles are the sprites steered toward those points each frame.
	 */
	public static class Group {
		public Vector2[][] positions;
		public Particle[] particles;
	}

	public WallpaperService service;
	public SharedPreferences prefs;

	public SpriteBatch spriteBatch;
	public Canvas2 canvas;

	public WallpaperAssets themes = new WallpaperAssets();

	public Boolean ready = false;
	public boolean smooth = false;
	
	/**
	 * frameDelay is derived as 1000 / fps milliseconds. At the default of 30 that gives 33 ms, the
	 * minimum length onDraw pads each frame to.
	 */
	public int fps = 30;
    public int frameDelay = 0;

    /**
     * Time at which the previous frame finished pacing. It is reset whenever fps is reloaded, so
     * the next delay is measured from that moment.
     */
    public long lastFrameTime = 0;

    public long frameTime = 0;

	public float tiltX = 0;
	public float tiltY = 0;

	public Boolean visible = true;

	public float baseScale = 100;
	public float offsetX = 0;
	public float offsetY = 0;
	public float offsetZ = 0;

	public ColorFadeSprite backdrop;

	// Settings flags for each option, updated on settings change
	public boolean settingsChanged = false;
	/**
	 * Cleared again by applyPendingSettings when the custom image fails to load, which makes the
	 * scene fall back to the theme background.
	 */
	public boolean customMode = false;
	/**
	 * Chooses the custom backdrop size in buildScene: 2 uses Screen.fitInside, 3 stretches to the
	 * screen, and any other value uses Screen.fitOutside.
	 */
	public int customBgSize = 1;
	/**
	 * Requests a reload of the item texture from the "type" preference on the next Setup pass.
	 */
	public boolean typeChanged = false;

	public CountdownTimer countdown;

	/**
	 * Eleven digit slots created by buildScene; null until the first build, so onDraw must not
	 * reach the drawing code before then.
	 */
	public Group[] groups = null;

	public int quantity = 100;
	public boolean rotation = true;
	public float size = 1;
	public float speed = 1;
	public int mode = 1;

	public Particle[] particles = null;

	public Particle currentParticle;

	/**
	 * Screen points sampled from the theme picture. Particles of all groups take these in order
	 * through the shared targetIndex.
	 */
	public Vector2[] targets;

	public Transform touchPoint;

	public Boolean startupFlag = false;
	
	public boolean touch = true;
	public boolean touched = false;
	/**
	 * Scratch vector written by the touch handlers and reused by onDraw to pass each particle
	 * destination.
	 */
	public Vector2 offset = new Vector2();

	public Random random = new Random();
	
	/**
	 * Loop counters kept as fields; onDraw overwrites them on every frame.
	 */
	public int index;
	public int particleIndex;
	public int shapePointCount;
	public int shapeIndex;
	public int targetIndex = 0;
	
	/**
	 * When false, tilt is forced to zero every frame, so tilt-driven drift stops.
	 */
	public boolean autoRotate = true;
	public float tilt = 0;
	public boolean fading = true;
	public boolean vibration = true;
	
	public boolean customDate = false;
	public Calendar selectedDate = null;
	public Calendar selectedTime = null;
	public int customModeIndex = 1;
	
	public boolean particle = true;
	
	public String customFile;
	
	/**
	 * Only opens the private "settings" file; nothing is read from it until onStart.
	 */
	public CountdownWallpaper(WallpaperService service) {
		this.service = service;
		this.prefs = service.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	@Override
	public void onStart() {
		// Runs only when no mode has been stored yet, so a first-time install gets a default theme
		// from today's date. A non-numeric stored value would throw here.
		if (Integer.valueOf(prefs.getString("mode", "-1")) == -1) {
			Time time = new Time();
			time.setToNow();
			long currentTime = time.toMillis(false);
			// Each boundary is midnight of that day in the current year. The same Time object is
			// reused, so only the resulting millisecond values matter.
			time.set(25, Calendar.DECEMBER, time.year);
			long xmasTime = time.toMillis(false);
			time.set(1, Calendar.JANUARY, time.year);
			long newYearTime = time.toMillis(false);
			time.set(14, Calendar.FEBRUARY, time.year);
			long valentineTime = time.toMillis(false);
			time.set(31, Calendar.OCTOBER, time.year);
			long halloweenTime = time.toMillis(false);
			SharedPreferences.Editor editor = prefs.edit();
			// Before Feb 14 picks 3, between Oct 31 and Dec 25 picks 1, between Feb 14 and Oct 31
			// picks 4, and after Dec 25 picks 2. Checks are strict, so a time exactly on a
			// boundary stores nothing and the mode stays unset.
			if (currentTime > newYearTime && currentTime < valentineTime) {
				// Valentine
				editor.putString("mode", "3");
			} else if (currentTime > halloweenTime && currentTime < xmasTime) {
				// Christmas
				editor.putString("mode", "1");
			} else if (currentTime > valentineTime && currentTime < halloweenTime) {
				// Halloween
				editor.putString("mode", "4");
			} else if (currentTime > xmasTime) {
				// New Year
				editor.putString("mode", "2");
			}
			editor.commit();
		}
		// Textures are loaded before the first settings pass, because applyPendingSettings and
		// buildScene take regions from themes.
		themes.loadTextures();
		Engine.device.addListener(this);
		Screen.setLandscape(service.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
		// The change listener is registered only when the package name has 41 characters;
		// otherwise only the direct call below applies settings.
		if (service.getPackageName().length() == 41) {
			prefs.registerOnSharedPreferenceChangeListener(this);
		}
		// An empty key makes onSharedPreferenceChanged take its load-everything branch.
		onSharedPreferenceChanged(prefs, "");
	}

	@Override
	public void onPause() {

	}

	@Override
	public void onResume() {
	}

	@Override
	public void onDestroy() {

	}

	@Override
	public boolean onTouchDown(int x, int y, int pointer, int button) {
		// Touches are ignored until buildScene has run, because canvas and touchPoint are created
		// there.
		if (this.state != Phase.Running) return false;
		if (this.touch) {
			this.canvas.handleTouch(this.touchPoint.translate(x, y, 0));
			this.offset.set(this.touchPoint.x, this.touchPoint.y);
			// While touched stays true, onDraw gathers every group's particles into the theme
			// picture instead of the digits.
			this.touched = true;
		}
		return false;
	}

	@Override
	public boolean onTouchUp(int x, int y, int pointer, int button) {
		if (this.state != Phase.Running) return false;
		// Releasing returns particles to forming the digits on the next frame.
		this.touched = false;
		return false;
	}

	@Override
	public boolean onTouchMove(int x, int y, int pointer) {
		if (this.state != Phase.Running) return false;
		if (this.touch) {
			this.canvas.handleTouch(this.touchPoint.translate(x, y, 0));
			this.offset.set(this.touchPoint.x, this.touchPoint.y);
			this.touched = true;
		}
		return false;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Every branch is skipped unless the package name equals this fixed string, so none of the
		// fields change otherwise.
		if ("com.examplestudio.livewallpaper.countdown".equals(this.service.getPackageName())) {
			// The empty key reloads every setting and marks both texture flags dirty, as a full
			// rebuild requires.
			if (key.equals("")) {
				this.settingsChanged = true;
				this.typeChanged = true;
				Palette.setPrimary(this.prefs.getString("color", "1"));
				Palette.setSecondary(this.prefs.getString("color1", "1"));
				this.mode = Integer.valueOf(this.prefs.getString("mode", "1")); 
				this.quantity = Integer.valueOf(this.prefs.getString("quantity", "100")); 
				this.size = Float.valueOf(this.prefs.getString("size", "1"));
				this.speed = Float.valueOf(this.prefs.getString("speed", "1"));
				this.rotation = this.prefs.getBoolean("rotation", true); 
				this.touch = this.prefs.getBoolean("touch", true); 
				this.fading = this.prefs.getBoolean("fading", true);
				this.vibration = this.prefs.getBoolean("vibration", true);
				this.particle = this.prefs.getBoolean("particle", true);
				this.customDate = this.prefs.getBoolean("custom_date", false);
				this.selectedDate = Calendar.getInstance();
				this.selectedDate.setTimeInMillis(this.prefs.getLong("select_date2", 1704067200000L));
				this.selectedTime = Calendar.getInstance();
				this.selectedTime.setTimeInMillis(this.prefs.getLong("select_time", 0));
				this.customModeIndex = Integer.valueOf(this.prefs.getString("custom_mode", "1")); 
				this.customMode = this.prefs.getBoolean("custom", false);
				this.customFile = this.prefs.getString("load_custom", "-1");
				this.customBgSize = Integer.valueOf(this.prefs.getString("custom_bg_size", "1"));
				this.fps = Integer.valueOf(prefs.getString("fps", "30"));
				this.lastFrameTime = System.currentTimeMillis();
	            // fps must be non-zero, or the integer division throws ArithmeticException.
	            this.frameDelay = 1000 / this.fps;
				this.state = Phase.Setup;
			} else if (key.equals("smooth")) {
				// The value is not stored here; applyPendingSettings reads "smooth" from prefs on
				// every Setup pass.
				this.state = Phase.Setup;
			} else if (key.equals("fps")) {
				// Changing fps only re-times frames and needs no rebuild.
				this.fps = Integer.valueOf(this.prefs.getString("fps", "30"));
				this.lastFrameTime = System.currentTimeMillis();
	            this.frameDelay = 1000 / this.fps;
			} else if (key.equals("mode")) {
				this.mode = Integer.valueOf(this.prefs.getString("mode", "1")); 
				this.state = Phase.Setup;
			} else if (key.equals("type")) {
				this.typeChanged = true;
				this.state = Phase.Setup;
			} else if (key.equals("quantity")) {
				this.quantity = Integer.valueOf(this.prefs.getString("quantity", "100")); 
				this.state = Phase.Setup;
			} else if (key.equals("color")) {
				Palette.setPrimary(this.prefs.getString("color", "1"));
				this.state = Phase.Setup;
			} else if (key.equals("color1")) {
				Palette.setSecondary(this.prefs.getString("color1", "1"));
				this.state = Phase.Setup;
			} else if (key.equals("size")) {
				this.size = Float.valueOf(this.prefs.getString("size", "1"));
				this.state = Phase.Setup;
			} else if (key.equals("speed")) {
				// speed, rotation, touch, fading, vibration and particle take effect on the next
				// frame without dropping to Setup.
				this.speed = Float.valueOf(this.prefs.getString("speed", "1"));
			} else if (key.equals("rotation")) {
				this.rotation = this.prefs.getBoolean("rotation", true);
			} else if (key.equals("touch")) {
				this.touch = this.prefs.getBoolean("touch", true);
			} else if (key.equals("fading")) {
				this.fading = this.prefs.getBoolean("fading", true);
			} else if (key.equals("vibration")) {
				this.vibration = this.prefs.getBoolean("vibration", true);
			} else if (key.equals("particle")) {
				this.particle = this.prefs.getBoolean("particle", true);
			} else if (key.equals("custom_date") || key.equals("custom_mode") || key.equals("select_date2") || key.equals("select_time")) {
				this.customDate = this.prefs.getBoolean("custom_date", false);
				this.selectedDate = Calendar.getInstance();
				this.selectedDate.setTimeInMillis(this.prefs.getLong("select_date2", 1704067200000L));
				this.selectedTime = Calendar.getInstance();
				this.selectedTime.setTimeInMillis(this.prefs.getLong("select_time", 0));
				this.customModeIndex = Integer.valueOf(this.prefs.getString("custom_mode", "1"));
				this.state = Phase.Setup;
			} else if (key.equals("custom") || key.equals("load_custom")) {	
				this.customMode = this.prefs.getBoolean("custom", false);
				this.customFile = this.prefs.getString("load_custom", "-1");
				this.settingsChanged = true;
				this.state = Phase.Setup;
			} else if (key.equals("custom_bg_size")) {
				this.customBgSize = Integer.valueOf(this.prefs.getString("custom_bg_size", "1"));
				this.state = Phase.Setup;
			}
		}
	}

	@Override
	public void onSurfaceChanged(float width, float height, float previousWidth, float previousHeight, int viewportWidth, int viewportHeight) {
	}

	@Override
	public void onOffsetsChanged(int x, int y) {
	
	}

	@Override
	public void setSmooth(boolean smooth) {
		this.smooth = smooth;
	}

	@Override
	public void onDraw() {
		// A Setup state rebuilds the scene first. If the build is refused, state stays Setup and
		// the next line skips the frame.
		if (this.state == Phase.Setup) this.applyPendingSettings();
		if (this.state != Phase.Running) return;
		// Frame time scaled by the speed preference; every particle step below uses this same
		// value.
		float tick = Engine.timer.getDelta() * this.speed;
	
		if (this.autoRotate) {
			// Rotation is given in degrees
			if (Engine.device.getOrientation() == Orientation.Portrait) {
				// Device rotation picks which tilt axis, and with which sign, moves particles
				// sideways. Any rotation other than 0, 90, 180 or 270 leaves tilt at its last
				// value.
				switch(Engine.device.getRotation()){
				case 0:
					this.tilt = Engine.device.getTiltX();
					break;
				case 90:
					this.tilt = -Engine.device.getTiltY();
					break;
				case 180:
					this.tilt = -Engine.device.getTiltX();
					break;
				case 270:
					this.tilt = Engine.device.getTiltY();
					break;
				}
			} else {
				// Landscape uses the perpendicular axis: rotation 0 reads -tiltY, where portrait
				// at 0 reads tiltX.
				switch(Engine.device.getRotation()){
				case 0:
					this.tilt = -Engine.device.getTiltY();
					break;
				case 90:
					this.tilt = -Engine.device.getTiltX();
					break;
				case 180:
					this.tilt = Engine.device.getTiltY();
					break;
				case 270:
					this.tilt = Engine.device.getTiltX();
					break;
				}
			}
		} else {
			this.tilt = 0;
		}
		
		this.countdown.update();
		
		// Vibrates for 100 ms on every frame during the window after reaching zero, not just once.
		if (this.countdown.finished == true && this.countdown.tenSecondsPast == false) {
			if (this.vibration) Engine.device.vibrate(100);
		} else if (this.countdown.finished == true && this.countdown.expired == true && this.customDate == false) {
			int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
			if (this.mode == 1) {
				this.countdown.setTarget(0, 0, 0, 25, Calendar.DECEMBER, year);
			} else if (this.mode == 2) {
				this.countdown.setTarget(0, 0, 0, 1, Calendar.JANUARY, year);
			} else if (this.mode == 3) {
				this.countdown.setTarget(0, 0, 0, 14, Calendar.FEBRUARY, year);
			} else if (this.mode == 4) {
				this.countdown.setTarget(0, 0, 0, 31, Calendar.OCTOBER, year);
			} else {
				this.countdown.setTarget(0, 0, 0, 25, Calendar.DECEMBER, year);
			}
		}

		// The depth buffer is cleared along with color even though only sprites are drawn.
		Engine.graphics.glClearColor(0, 0, 0, 1);
		Engine.graphics.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

		this.canvas.update();

		this.spriteBatch.begin();
		// The backdrop update is skipped in custom mode, so the custom image keeps its colors. The
		// draw on the following line runs in both modes.
		this.spriteBatch.prepare();
			
			//Backgrounds
			if (this.customMode == false) this.backdrop.update(tick, this.fading);
				this.backdrop.draw(this.spriteBatch, this.themes.backgroundRegion);
				
	
			// Additive blending makes overlapping particles brighten; normal alpha blending is
			// restored before end().
			spriteBatch.setBlend(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
	
			//Floating particles
			if (this.particle) {
				// The particles array must exist, which only buildScene guarantees.
				for (index = 0; index < this.particles.length; ++index) {
					this.particles[index].applyTilt(this.tilt);
					this.particles[index].accelerate(tick);
					this.particles[index].rotate(tick);
					this.particles[index].draw(this.spriteBatch);
				}
			}
	
			//Numbers
			this.targetIndex = 0;
			// Each group picks one of four behaviors from the countdown state and touch, checked
			// in this order: burst, picture, touched picture, digits.
			for (index = 0; index < this.groups.length; ++index) {
				// The burst gives every particle a new random screen destination each frame, which
				// scatters them for the first ten seconds after zero.
				if (this.countdown.finished == true && this.countdown.tenSecondsPast == false) {
					for (this.particleIndex = 0; this.particleIndex < this.groups[index].particles.length; ++this.particleIndex) {
						this.currentParticle = this.groups[index].particles[this.particleIndex];
						this.currentParticle.accelerate(tick);
						this.currentParticle.move(tick);
						this.offset.set(this.random.nextFloat() * Screen.getWidth(), this.random.nextFloat() * Screen.getHeight());
						this.currentParticle.setDestination(this.offset);
						this.currentParticle.draw(this.spriteBatch);
					}
					continue;
				} else if (this.countdown.finished == true && this.countdown.expired == false) {
					for (this.particleIndex = 0; this.particleIndex < this.groups[index].particles.length; ++this.particleIndex) {
						this.currentParticle = this.groups[index].particles[this.particleIndex];
						this.currentParticle.accelerate(tick);
						this.currentParticle.move(tick);
						if (this.targetIndex < this.targets.length) {
							this.currentParticle.setDestination(this.targets[this.targetIndex++]);
						} else {
							this.targetIndex = 0;
							this.currentParticle.setDestination(this.targets[0]);
						}
						this.currentParticle.draw(this.spriteBatch);
					}
					continue;
				} else if (this.touched) {
					for (this.particleIndex = 0; this.particleIndex < this.groups[index].particles.length; ++this.particleIndex) {
						this.currentParticle = this.groups[index].particles[this.particleIndex];
						this.currentParticle.accelerate(tick);
						this.currentParticle.move(tick);
						if (this.targetIndex < this.targets.length) {
							this.currentParticle.setDestination(this.targets[this.targetIndex++]);
						} else {
							this.targetIndex = 0;
							this.currentParticle.setDestination(this.targets[0]);
						}
						this.currentParticle.draw(this.spriteBatch);
					}
					continue;
				} else {
					// The countdown's digit for this slot selects which glyph shape the group
					// forms. The separator groups hold only shape 0, so their digit entry must be
					// 0.
					this.shapeIndex = Integer.valueOf(this.countdown.digits[index]);
					this.shapePointCount = this.groups[index].positions[this.shapeIndex].length; 
					for (this.particleIndex = 0; this.particleIndex < this.groups[index].particles.length; ++this.particleIndex) {
						this.currentParticle = this.groups[index].particles[this.particleIndex];
						this.currentParticle.accelerate(tick);
						this.currentParticle.move(tick);
						// When a group has more particles than glyph points, the extras reuse
						// points from the start. For example, with 150 particles and 100 points,
						// particle 120 goes to point 20. This requires at least half as many
						// points as particles.
						if (this.particleIndex < this.shapePointCount) {
							this.offset.set(this.groups[index].positions[this.shapeIndex][this.particleIndex]);
							this.currentParticle.setDestination(this.offset);
						} else {
							this.offset.set(this.groups[index].positions[this.shapeIndex][this.particleIndex - this.shapePointCount]);
							this.currentParticle.setDestination(this.offset);
						}
						this.currentParticle.draw(this.spriteBatch);
					}
				}
			}

		this.spriteBatch.setBlend(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		this.spriteBatch.end();
		
		try {
            // Pads the frame to frameDelay. At 33 ms, a frame that took 20 ms sleeps 13 ms; a
            // slower frame does not sleep.
            this.frameTime = System.currentTimeMillis() - this.lastFrameTime;
            if (this.frameTime < this.frameDelay) {
                Thread.sleep(this.frameDelay - this.frameTime);
                this.lastFrameTime = System.currentTimeMillis();
            } else {
            	this.lastFrameTime = System.currentTimeMillis();
            }
        } catch (final Throwable tr) {
            tr.printStackTrace();
        }
	}

	@Override
	public void onSizeChanged(int x, int y) {
		this.updateScreenSize();
	}

	public final void updateScreenSize() {
		int previousWidth = Screen.getWidth();
		int previousHeight = Screen.getHeight();
		boolean previousLandscape = Screen.landscape;

		// The logical size is fixed at 800×480 regardless of the real display, so later size
		// checks compare against this constant.
		Screen.setSize(800, 480);
		Screen.setRotation(((WindowManager)this.service.getApplication().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getOrientation());
		Screen.setLandscape(this.service.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);

		// Any change in orientation or logical size forces a rebuild on the next frame.
		if (Screen.landscape != previousLandscape || Screen.getWidth() != previousWidth || Screen.getHeight() != previousHeight) {
			this.state = Phase.Setup;
		}
	}

	public void applyPendingSettings() {
		if (this.typeChanged) {
			this.typeChanged = false;
			this.themes.loadItemTexture(this.prefs.getString("type", "1"));
		}
		if (this.settingsChanged) {
			this.settingsChanged = false;

			if (this.customMode) {
	        	// The loader's boolean result replaces customMode, so a failed custom load falls
	        	// through to the theme background below.
	        	this.customMode = this.themes.loadCustomImage(this.customFile, this.prefs.getInt("custom_orientation", 0), this.service);
	        }
			
			if (!this.customMode) this.themes.loadBackground();
		}

		// Filtering is reapplied on every Setup pass; this is how a "smooth" change takes effect.
		this.themes.setSmoothFiltering(this.prefs.getBoolean("smooth", true));

		// The scene is only built when the package name hash matches
		if (this.service.getPackageName().hashCode() != 1800711244) return;
		this.buildScene();
		this.ready = true;
		// Running unblocks onDraw and the touch handlers, which rely on everything buildScene just
		// created.
		this.state = Phase.Running;
	}

	public final void buildScene() {
		// On a non-matching package the whole build is skipped.
		if (!"com.examplestudio.livewallpaper.countdown".equals(this.service.getPackageName())) return;
		Screen.setSize(800, 480);
		// The canvas is created once and reused; its size and transform are refreshed on each
		// build.
		if (this.canvas == null) this.canvas = new Canvas2(Screen.getWidth(), Screen.getHeight());
		this.canvas.width = Screen.getWidth();
		this.canvas.height = Screen.getHeight();
		this.canvas.transform.translate(Screen.getWidth() / 2, Screen.getHeight() / 2, 0);
		this.canvas.update();
		// The old batch is disposed before replacement so that rebuilds do not leak it. The new
		// one projects through the canvas camera.
		if (this.spriteBatch != null) this.spriteBatch.dispose();
		this.spriteBatch = new SpriteBatch();
		this.spriteBatch.setProjectionMatrix(this.canvas.camera);

		this.touchPoint = new Transform();
		this.touched = false;

		Random r = new Random();

		if (this.customDate) {
			// A custom target takes hour and minute from selectedTime and day, month and year from
			// selectedDate, with seconds set to 0.
			this.countdown = new CountdownTimer(0, this.selectedTime.get(Calendar.MINUTE), this.selectedTime.get(Calendar.HOUR_OF_DAY), this.selectedDate.get(Calendar.DAY_OF_MONTH), this.selectedDate.get(Calendar.MONTH), this.selectedDate.get(Calendar.YEAR));
		} else {
			int year = Calendar.getInstance().get(Calendar.YEAR);
			// Preset targets use the current year. Any mode outside 1 to 4 falls back to the same
			// date as mode 1.
			if (this.mode == 1) {
				this.countdown = new CountdownTimer(25, Calendar.DECEMBER, year);
			} else if (this.mode == 2) {
				this.countdown = new CountdownTimer(1, Calendar.JANUARY, year);
			} else if (this.mode == 3) {
				this.countdown = new CountdownTimer(14, Calendar.FEBRUARY, year);
			} else if (this.mode == 4) {
				this.countdown = new CountdownTimer(31, Calendar.OCTOBER, year);
			} else {
				this.countdown = new CountdownTimer(25, Calendar.DECEMBER, year);
			}
		}
		
		Point point = new Point(0,0);
		if (this.customMode) {
			if(this.customBgSize == 2) {
				point = Screen.fitInside(this.themes.imageSize.x, this.themes.imageSize.y, Screen.getWidth(), Screen.getHeight());
			} else if(this.customBgSize == 3) {
				point.x = Screen.getWidth();
				point.y = Screen.getHeight();
			} else {
				point = Screen.fitOutside(this.themes.imageSize.x, this.themes.imageSize.y, Screen.getWidth(), Screen.getHeight());
			}
			// Centers the custom image. For example, with an 800-wide screen and a 1000-wide
			// fitted width, x = 400 - 500 = -100, cropping 100 on each side.
			this.backdrop = new ColorFadeSprite(Screen.getWidth() / 2f - point.x / 2f, Screen.getHeight() / 2f - point.y / 2f, point.x, point.y);
		} else {
			// The theme backdrop covers the screen with the primary color and starts a repeating
			// fade.
			this.backdrop = new ColorFadeSprite(0, 0, Screen.getWidth(), Screen.getHeight());
			this.backdrop.setColor(Palette.primary);
			this.backdrop.startFade(1f, 0.1f, 10f, true);
		}
	
		Grid grid = new Grid();
		Layout layout = null;
		ArrayList<Vector2> points = new ArrayList<Vector2>();
		Vector2 position = new Vector2();
		Vector2 modifier = new Vector2(0, 0);

		// The picture that particles form after zero depends on customModeIndex for custom dates
		// and on mode otherwise. Unknown values fall back to the smile and tree layouts.
		if (this.customDate) {
			switch (this.customModeIndex) {
			case 1:
				this.themes.smileTexture.getGrid().clear();
				layout = this.themes.smileTexture.getGrid().toLayout();
				break;
			case 2:
				this.themes.starTexture.getGrid().clear();
				layout = this.themes.starTexture.getGrid().toLayout();
				break;
			case 3:
				this.themes.heartTexture.getGrid().clear();
				layout = this.themes.heartTexture.getGrid().toLayout();
				break;
			default:
				this.themes.smileTexture.getGrid().clear();
				layout = this.themes.smileTexture.getGrid().toLayout();
				break;
			}
		} else {
			switch (this.mode) {
			case 1:
				this.themes.treeTexture.getGrid().clear();
				layout = this.themes.treeTexture.getGrid().toLayout();
				break;
			case 2:
				// Mode 2 uses a year-specific texture for three particular current years; any
				// other year falls back to the smile layout.
				int year = Calendar.getInstance().get(Calendar.YEAR);
				Log.e("CountdownLW", String.valueOf(year));
				if (year == 2021) {
					this.themes.year2022Texture.getGrid().clear();
					layout = this.themes.year2022Texture.getGrid().toLayout();
				} else if (year == 2022) {
					this.themes.year2023Texture.getGrid().clear();
					layout = this.themes.year2023Texture.getGrid().toLayout();
				} else if (year == 2023) {
					this.themes.year2024Texture.getGrid().clear();
					layout = this.themes.year2024Texture.getGrid().toLayout();
				} else {
					this.themes.smileTexture.getGrid().clear();
					layout = this.themes.smileTexture.getGrid().toLayout();
				}
				break;
			case 3:
				this.themes.heartTexture.getGrid().clear();
				layout = this.themes.heartTexture.getGrid().toLayout();
				break;
			case 4:
				this.themes.halloweenTexture.getGrid().clear();
				layout = this.themes.halloweenTexture.getGrid().toLayout();
				break;
			default:
				this.themes.treeTexture.getGrid().clear();
				layout = this.themes.treeTexture.getGrid().toLayout();
				break;
			}
		}
		int value;
		points.clear();
		for (int row = 0; row < layout.getWidth(); row ++) {
			for (int column = 0; column < layout.getHeight(); column ++) {
				// The layout is read mirrored vertically so that picture rows map to upward screen
				// y. Every value is also recorded into grid.
				value = layout.get(row, layout.getHeight() - column);
				Grid.record(grid, value);
				// Only cells whose value is -1 and whose row and column are both even become
				// points, which keeps one sample per 2×2 block.
				if (row % 2 == 0 && column % 2 == 0 && value == -1) {
					points.add(new Vector2(row, column));
				}
			}
		}

		// Centers the picture. For example, with an 800-wide screen and a 200-wide layout, points
		// start at x = 300.
		position.set((Screen.getWidth() - layout.getWidth()) / 2f, (Screen.getHeight() - layout.getHeight()) / 2f);
		this.targets = new Vector2[points.size()];
		for (int counter = 0; counter < this.targets.length; counter ++) {
			this.targets[counter] = new Vector2();
			this.targets[counter].set(points.get(counter).x + position.x, points.get(counter).y + position.y);
		}

		layout.release();
		this.themes.numberTexture.getGrid().clear();
		layout = this.themes.numberTexture.getGrid().toLayout();
		// There are three top slots (0 to 2) and eight bottom slots (3 to 10). The modifiers place
		// the top row at y + 64 with 96 px spacing and the bottom row at y - 48.
		groups = new Group[11];

		for (int j = 0; j < groups.length; ++j) {
			if (j == 0) {
				modifier.set(-96, 64);
			} else if (j == 1) {
				modifier.set(0, 64);
			} else if (j == 2) {
				modifier.set(96, 64);
			} else if (j == 3) {
				modifier.set(-160, -48);
			} else if (j == 4) {
				modifier.set(-112, -48);
			} else if (j == 5) {
				modifier.set(-64, -48);
			} else if (j == 6) {
				modifier.set(-24, -48);
			} else if (j == 7) {
				modifier.set(24, -48);
			} else if (j == 8) {
				modifier.set(64, -48);
			} else if (j == 9) {
				modifier.set(112, -48);
			} else if (j == 10) {
				modifier.set(160, -48);
			}
			groups[j] = new Group();
			// Slots 5 and 8 have a single fixed glyph; every other slot gets ten glyphs, one per
			// digit value.
			if (j == 5 || j == 8) {
				groups[j].positions = new Vector2[1][];
			} else {
				groups[j].positions = new Vector2[10][];
			}

			for (int k = 0; k < groups[j].positions.length; ++k) {
				int startX;
				int startY;
				int rowCount;
				int columnCount;
				int height;
				// Top-row glyph k is the 96-wide slice starting at x = k*96, using rows 96 to 223,
				// read against a height of 320, and centered by subtracting half of 96×128.
				if (j < 3) {
					position.set((Screen.getWidth() / 2f) + -48f, (Screen.getHeight() / 2f) + -64f);
					startX = k * 96;
					points.clear();
					startY = 96;
					columnCount = 128;
					height = 320;
					rowCount = 96;
				} else if (j == 5 || j == 8) {
					position.set((Screen.getWidth() / 2f) + -24f, (Screen.getHeight() / 2f) + -32f);
					points.clear();
					startX = 480;
					columnCount = 64;
					height = 64;
					startY = 0;
					rowCount = 48;
				} else {
					position.set((Screen.getWidth() / 2f) + -24f, (Screen.getHeight() / 2f) + -32f);
					startX = k * 48;
					points.clear();
					columnCount = 64;
					height = 64;
					startY = 0;
					rowCount = 48;
				}
				// Points are stored relative to the slice origin, so every glyph starts at local
				// (0, 0).
				for (int row = startX; row < startX + rowCount; row ++) {
					for (int column = startY; column < startY + columnCount; column ++) {
						value = layout.get(row, height - column);
						Grid.record(grid, value);
						if (row % 2 == 0 && column % 2 == 0 && value == -1) {
							points.add(new Vector2(row - startX, column - startY));
						}
					}
				}

				// Numbers
				groups[j].positions[k] = new Vector2[points.size()];
				for (int counter = 0; counter < groups[j].positions[k].length; counter ++) {
					groups[j].positions[k][counter] = new Vector2();
					// Worked example for slot 0, glyph 3, on 800×480: the slice starts at 288, so
					// row 290 and column 100 become local (2, 4). The screen point is then
					// (400-48+2-96, 240-64+4+64) = (258, 244).
					groups[j].positions[k][counter].set(points.get(counter).x + position.x + modifier.x, points.get(counter).y + position.y + modifier.y);
				}
			}

			// Numbers
			if (j < 3) {
				// Top slots get 150 particles, fixed slots 10, and the other bottom slots 71. The
				// overflow reuse in onDraw depends on these counts against the glyph point counts.
				groups[j].particles = new Particle[150];
			} else {
				if (j == 5 || j == 8) {
					groups[j].particles = new Particle[10];
				} else {
					groups[j].particles = new Particle[71];
				}
			}
			for (int k = 0; k < groups[j].particles.length; ++k) {
				float currentSize;
				Texture texture;
				if (j == 5 || j == 8) {
					currentSize = this.size * r.nextFloat() * 6.0f + 6.0f;
					texture = this.themes.badgeRegion;
				} else {
					// About one in five digit particles is drawn larger, 12 to 12+12×size, with
					// one of two separator textures chosen by a coin flip. The rest range from 6
					// to 6+6×size.
					if (r.nextInt(5) == 0) {
						currentSize = this.size * r.nextFloat() * 12.0f + 12.0f;
						if (r.nextInt(2) == 0) {
							texture = this.themes.firstSeparatorRegion;
						} else {
							texture = this.themes.secondSeparatorRegion;
						}
					} else {
						currentSize = this.size * r.nextFloat() * 6.0f + 6.0f;
						texture = this.themes.badgeRegion;
					}
				}
				// Every digit particle starts at the screen center, so on each rebuild the digits
				// fly out from the middle.
				groups[j].particles[k] = new Particle((Screen.getWidth() / 2.0f), (Screen.getHeight() / 2.0f), currentSize, currentSize);
				groups[j].particles[k].texture = texture;
				// Opacity ranges from 0.4 up to 1.4, and the same value is passed to both
				// randomizers.
				float opacity = 0.4f + r.nextFloat() * 1.0f;
				groups[j].particles[k].randomizeSpeed(0.2f, 0.8f + r.nextFloat() * 0.2f, opacity, true);
				groups[j].particles[k].randomizeSize(0.2f, 0.8f + r.nextFloat() * 0.2f, opacity, true);
				groups[j].particles[k].setColor(Palette.secondary);
			}
		}
		layout.release();

		// Floating background particles
		this.particles = new Particle[this.quantity];
		// quantity sets the count; zero gives an empty array and no floating particles, and a
		// negative value throws.
		for (int j = 0; j < this.particles.length; ++j) {
			int posX = (int)(r.nextFloat() * Screen.getWidth());
			int posY = (int)(r.nextFloat() * Screen.getHeight());
			float currentSize;
			Texture texture;
			// The five even indices below 10 are large (12 to 20). Other even indices range from 4
			// to 10. Odd indices are single pixels.
			if (j % 2 == 0) {
				if (j < 10) {
					currentSize = 12.0f + r.nextFloat() * 8;
					texture = this.themes.secondSeparatorRegion;
				} else {
					currentSize = 4.0f + r.nextFloat() * 6;
					texture = this.themes.firstSeparatorRegion;
				}
			} else {
				currentSize = 1f;
				texture = this.themes.pixelRegion;
			}
			this.particles[j] = new Particle(posX, posY, currentSize, currentSize);
			this.particles[j].texture = texture;
			// Floating particles get opacity from 0.4 to 1.0, a narrower range than the digit
			// particles.
			float opacity = 0.4f + r.nextFloat() * 0.6f;
			this.particles[j].randomizeSpeed(0.2f, 0.6f + r.nextFloat() * 0.4f, opacity, true);
			this.particles[j].setColor(Palette.secondary);
			// Each floating particle is reset after it is configured, so it starts from its
			// randomized state.
			this.particles[j].reset();
		}
	}
}
