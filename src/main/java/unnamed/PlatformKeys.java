/*
 * Detects the handset vendor and the raw key codes of its soft, menu, clear and back keys, then
 * translates raw key codes into the game's own codes. One instance is built in the static
 * initializer. init must run first with the Canvas: getPlatform and mapKeyCode throw while no
 * canvas is set, and each detect method asks the canvas for key names and branches on the platform
 * string that init sets first. A detected code of 0 means that key was not found.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public final class PlatformKeys {
	private static final PlatformKeys instance;
	private int leftSoftKey;
	private int rightSoftKey;
	private int menuKey;
	private int clearKey;
	private int backKey;
	private String platform;
	private Canvas canvas;

	static {
		instance = new PlatformKeys();
	}

	private PlatformKeys() {
	}

	public final void init(Canvas canvas2) {
		this.canvas = canvas2;
		// The platform must be known before the key detectors run, since each one compares against
		// it.
		this.platform = detectPlatform();
		this.leftSoftKey = detectLeftSoftKey();
		this.rightSoftKey = detectRightSoftKey();
		this.menuKey = detectMenuKey();
		this.clearKey = detectClearKey();
		this.backKey = detectBackKey();
	}

	private String detectPlatform() {
		try {
			// If the property is absent, the null makes indexOf throw, and the catch moves on to
			// probing for vendor classes.
			String s = System.getProperty("microedition.platform");
			if (s.indexOf("Nokia") != -1) {
				return "nokia";
			}
			if (s.indexOf("SonyEricsson") != -1) {
				return "SE";
			}
			if (s.indexOf("RIM") != -1 || s.toLowerCase().indexOf("blackberry") != -1) {
				return "blackberry";
			}
		} catch (Throwable th) {
		}
		try {
			// Each Class.forName probe returns a vendor name when its class loads and otherwise
			// falls through to the next probe; "NA" comes back only when none matches.
			Class.forName("com.samsung.util.Vibration");
			return "samsung";
		} catch (Throwable th2) {
			try {
				Class.forName("com.motorola.multimedia.Vibrator");
				return "motorola";
			} catch (Throwable th3) {
				try {
					Class.forName("com.motorola.graphics.j3d.Effect3D");
					return "motorola";
				} catch (Throwable th4) {
					try {
						Class.forName("com.motorola.multimedia.Lighting");
						return "motorola";
					} catch (Throwable th5) {
						try {
							Class.forName("com.motorola.multimedia.FunLight");
							return "motorola";
						} catch (Throwable th6) {
							try {
								// The probes of keys 21 and -20 run only when the previous
								// getKeyName call throws; a name without SOFT goes straight to the
								// Siemens class check.
								if (this.canvas.getKeyName(-21).toUpperCase().indexOf("SOFT") >= 0) {
									return "motorola";
								}
							} catch (Throwable th7) {
								try {
									if (this.canvas.getKeyName(21).toUpperCase().indexOf("SOFT") >= 0) {
										return "motorola";
									}
								} catch (Throwable th8) {
									try {
										if (this.canvas.getKeyName(-20).toUpperCase().indexOf("SOFT") >= 0) {
											return "motorola";
										}
									} catch (Throwable th9) {
									}
								}
							}
							try {
								Class.forName("com.siemens.mp.io.File");
								return "siemens";
							} catch (Throwable th10) {
								try {
									Class.forName("mmpp.media.MediaPlayer");
									return "LG";
								} catch (Throwable th11) {
									try {
										Class.forName("mmpp.phone.Phone");
										return "LG";
									} catch (Throwable th12) {
										try {
											Class.forName("mmpp.lang.MathFP");
											return "LG";
										} catch (Throwable th13) {
											try {
												Class.forName("mmpp.media.BackLight");
												return "LG";
											} catch (Throwable th14) {
												return "NA";
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	private int detectLeftSoftKey() {
		String s;
		try {
			if (this.platform.equals("motorola")) {
				// A key code the canvas rejects becomes an empty name, so it never passes the SOFT
				// checks below.
				try {
					s = this.canvas.getKeyName(-21).toUpperCase();
				} catch (IllegalArgumentException e) {
					s = "";
				}
				String s2;
				try {
					s2 = this.canvas.getKeyName(21).toUpperCase();
				} catch (IllegalArgumentException e2) {
					s2 = "";
				}
				String s3;
				try {
					s3 = this.canvas.getKeyName(-20).toUpperCase();
				} catch (IllegalArgumentException e3) {
					s3 = "";
				}
				// Names with SOFT and 1 are preferred over names with SOFT and LEFT, each tried in
				// the order -21, 21, -20; if -21 is named SOFT2 and 21 is named SOFT1, the result
				// is 21.
				if (s.indexOf("SOFT") < 0 || s.indexOf("1") < 0) {
					if (s2.indexOf("SOFT") < 0 || s2.indexOf("1") < 0) {
						if (s3.indexOf("SOFT") < 0 || s3.indexOf("1") < 0) {
							if (s.indexOf("SOFT") < 0 || s.indexOf("LEFT") < 0) {
								if (s2.indexOf("SOFT") < 0 || s2.indexOf("LEFT") < 0) {
									if (s3.indexOf("SOFT") < 0 || s3.indexOf("LEFT") < 0) {
										return 0;
									}
									return -20;
								}
								return 21;
							}
							return -21;
						}
						return -20;
					}
					return 21;
				}
				return -21;
			} else if (this.platform.equals("nokia")) {
				return -6;
			} else {
				if (this.platform.equals("samsung")) {
					return -6;
				}
				if (this.platform.equals("siemens")) {
					// Only key -1 is inspected; its name must contain SOFT together with 1 or
					// LEFT, and an exception from getKeyName reaches the outer catch and yields 0.
					String s4 = this.canvas.getKeyName(-1).toUpperCase();
					if (s4.indexOf("SOFT") < 0) {
						return 0;
					}
					if (s4.indexOf("1") >= 0) {
						return -1;
					}
					if (s4.indexOf("LEFT") >= 0) {
						return -1;
					}
					return 0;
				} else if (this.platform.equals("SE")) {
					return -6;
				} else {
					if (this.platform.equals("blackberry")) {
						return 113;
					}
					if (!this.platform.equals("NA")) {
						return 0;
					}
					// Scan all key codes for one whose name marks it as the left soft key
					int i = -125;
					// Key 0 is stepped over, and a code whose name lookup throws is skipped; the
					// first match counting up from -125 wins.
					while (i <= 125) {
						if (i == 0) {
							i++;
						}
						try {
							String upperCase = this.canvas.getKeyName(i).toUpperCase();
							if (upperCase.indexOf("SOFT") >= 0) {
								if (upperCase.indexOf("1") >= 0) {
									return i;
								}
								if (upperCase.indexOf("LEFT") >= 0) {
									return i;
								}
							}
						} catch (Exception e4) {
						}
						i++;
					}
					return 0;
				}
			}
		} catch (Throwable e5) {
			return 0;
		}
	}

	private int detectRightSoftKey() {
		String s;
		try {
			if (this.platform.equals("motorola")) {
				// The names of keys 21, -22 and 22 are read in the same way, and SOFT with 2 is
				// tried before SOFT with RIGHT.
				try {
					s = this.canvas.getKeyName(21).toUpperCase();
				} catch (IllegalArgumentException e) {
					s = "";
				}
				String s3;
				try {
					s3 = this.canvas.getKeyName(-22).toUpperCase();
				} catch (IllegalArgumentException e2) {
					s3 = "";
				}
				String s4;
				try {
					s4 = this.canvas.getKeyName(22).toUpperCase();
				} catch (IllegalArgumentException e3) {
					s4 = "";
				}
				if (s3.indexOf("SOFT") < 0 || s3.indexOf("2") < 0) {
					if (s.indexOf("SOFT") < 0 || s.indexOf("2") < 0) {
						if (s4.indexOf("SOFT") < 0 || s4.indexOf("2") < 0) {
							if (s3.indexOf("SOFT") < 0 || s3.indexOf("RIGHT") < 0) {
								if (s.indexOf("SOFT") < 0 || s.indexOf("RIGHT") < 0) {
									if (s4.indexOf("SOFT") < 0 || s4.indexOf("RIGHT") < 0) {
										return 0;
									}
									return -22;
								}
								return 22;
							}
							return -21;
						}
						return 22;
					}
					return -22;
				}
				return -22;
			} else if (this.platform.equals("nokia")) {
				return -7;
			} else {
				if (this.platform.equals("samsung")) {
					return -7;
				}
				if (this.platform.equals("siemens")) {
					// Only key -4 is inspected, accepting SOFT with 4 or RIGHT.
					String s5 = this.canvas.getKeyName(-4).toUpperCase();
					if (s5.indexOf("SOFT") < 0) {
						return 0;
					}
					if (s5.indexOf("4") >= 0) {
						return -4;
					}
					if (s5.indexOf("RIGHT") >= 0) {
						return -4;
					}
					return 0;
				} else if (this.platform.equals("SE")) {
					return -7;
				} else {
					if (this.platform.equals("blackberry")) {
						return 112;
					}
					if (!this.platform.equals("NA")) {
						return 0;
					}
					// Scan all key codes for one whose name marks it as the right soft key
					int i = -125;
					while (i <= 125) {
						if (i == 0) {
							i++;
						}
						try {
							String upperCase = this.canvas.getKeyName(i).toUpperCase();
							if (upperCase.indexOf("SOFT") >= 0) {
								// Unlike the left-key scan, a SOFT name containing 4 also counts
								// here.
								if (upperCase.indexOf("2") >= 0) {
									return i;
								}
								if (upperCase.indexOf("4") >= 0) {
									return i;
								}
								if (upperCase.indexOf("RIGHT") >= 0) {
									return i;
								}
							}
						} catch (Exception e4) {
						}
						i++;
					}
					return 0;
				}
			}
		} catch (Throwable e5) {
			return 0;
		}
	}

	private int detectMenuKey() {
		try {
			if (this.platform.equals("motorola")) {
				// Motorola and Nokia keep their fixed menu code only if its name contains SOFT;
				// other platforms return a fixed code or 0 without asking the canvas.
				if (this.canvas.getKeyName(-23).toUpperCase().indexOf("SOFT") >= 0) {
					return -23;
				}
				return 0;
			} else if (this.platform.equals("nokia")) {
				if (this.canvas.getKeyName(-5).toUpperCase().indexOf("SOFT") >= 0) {
					return -5;
				}
				return 0;
			} else {
				if (!this.platform.equals("samsung")) {
					if (this.platform.equals("siemens")) {
						return 0;
					}
					if (this.platform.equals("SE")) {
						return -10;
					}
					if (this.platform.equals("blackberry")) {
						return -8;
					}
				}
				return 0;
			}
		} catch (Throwable e) {
			return 0;
		}
	}

	private int detectClearKey() {
		try {
			if (this.platform.equals("motorola")) {
				return 0;
			}
			if (this.platform.equals("nokia")) {
				if (this.canvas.getKeyName(-8).toUpperCase().indexOf("CLEAR") >= 0) {
					return -8;
				}
				return -8;
			} else if (this.platform.equals("samsung")) {
				if (this.canvas.getKeyName(-8).toUpperCase().indexOf("CLEAR") >= 0) {
					return -8;
				}
				return 0;
			} else if (this.platform.equals("siemens")) {
				return 0;
			} else {
				if (this.platform.equals("SE")) {
					if (this.canvas.getKeyName(-8).toUpperCase().indexOf("CLEAR") >= 0) {
						return -8;
					}
					if (this.canvas.getKeyName(-8).toUpperCase().indexOf("C") >= 0) {
						return -8;
					}
					return -8;
				} else if (!this.platform.equals("siemens")) {
					return 0;
				} else {
					return 127;
				}
			}
		} catch (Throwable e) {
			// Unlike the other detectors, a failure here yields -8 rather than 0.
			return -8;
		}
	}

	private int detectBackKey() {
		try {
			// Only SE and blackberry get a nonzero back key; every other platform, including NA,
			// returns 0.
			if (!this.platform.equals("motorola") && !this.platform.equals("nokia") && !this.platform.equals("samsung") && !this.platform.equals("siemens")) {
				if (this.platform.equals("SE")) {
					return -11;
				}
				if (this.platform.equals("blackberry")) {
					return 8;
				}
			}
			return 0;
		} catch (Throwable e) {
			return 0;
		}
	}

	public final String getPlatform() {
		if (this.canvas != null) {
			return this.platform;
		}
		throw new RuntimeException("Canvas is not set");
	}

	/**
	 * Digit, star and pound keys are matched first, then the detected special keys, then Canvas
	 * game actions; a code that matches none of these maps to 254.
	 */
	public final int mapKeyCode(int i) {
		int gameAction;
		if (this.canvas == null) {
			throw new RuntimeException("Canvas is not set");
		}
		switch (i) {
			// Canvas.KEY_POUND (35) and KEY_STAR (42) map to 211 and 212, and KEY_NUM0 to KEY_NUM9
			// (48 to 57) map to 200 to 209, so key 5 (53) gives 205.
			case 35:
				return 211;
			case 42:
				return 212;
			case 48:
				return 200;
			case 49:
				return 201;
			case 50:
				return 202;
			case 51:
				return 203;
			case 52:
				return 204;
			case 53:
				return 205;
			case 54:
				return 206;
			case 55:
				return 207;
			case 56:
				return 208;
			case 57:
				return 209;
			default:
				// The detected keys are compared in this order, so a code equal to both clearKey
				// and menuKey returns -204; undetected keys are stored as 0, so a raw code of 0
				// matches the first of them.
				if (i == this.leftSoftKey) {
					return -201;
				}
				if (i == this.rightSoftKey) {
					return -202;
				}
				if (i == this.clearKey) {
					return -204;
				}
				if (i == this.backKey) {
					return -205;
				}
				if (i == this.menuKey) {
					return -203;
				}
				if (i == -50) {
					return -207;
				}
				// Because digits are handled above, a number key the device also maps to a game
				// action, such as 2 for UP, returns 202 and never 221.
				try {
					// getGameAction throws IllegalArgumentException for a code that is not a valid
					// key, and that case maps to 254 like an unknown action.
					gameAction = this.canvas.getGameAction(i);
				} catch (IllegalArgumentException e) {
					return 254;
				}
				// The game actions UP (1), DOWN (6), LEFT (2), RIGHT (5) and FIRE (8) map to 221
				// through 225 in that order.
				if (gameAction == 1) {
					return 221;
				}
				if (gameAction == 6) {
					return 222;
				}
				if (gameAction == 2) {
					return 223;
				}
				if (gameAction == 5) {
					return 224;
				}
				if (gameAction == 8) {
					return 225;
				}
				return 254;
		}
	}

	public static PlatformKeys getInstance() {
		return instance;
	}
}
