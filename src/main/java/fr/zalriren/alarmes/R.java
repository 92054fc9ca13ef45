package fr.zalriren.alarmes;

public final class R {
  private R() {
  }

  public static final class color {
    public static int ic_launcher_background;
    public static int widget_text;
    public static int window_bg;

    static {
      ic_launcher_background = 0x7f020004;
      widget_text = 0x7f020009;
      window_bg = 0x7f02000a;
    }

    private color() {
    }
  }

  public static final class drawable {
    public static int ic_download;
    public static int ic_launcher_foreground;
    public static int ic_launcher_monochrome;
    public static int ic_moon;
    public static int ic_stat_tempo;
    public static int ic_sun;
    public static int ic_upload;

    static {
      ic_download = 0x7f040007;
      ic_launcher_foreground = 0x7f040008;
      ic_launcher_monochrome = 0x7f040009;
      ic_moon = 0x7f04000a;
      ic_stat_tempo = 0x7f04000b;
      ic_sun = 0x7f04000c;
      ic_upload = 0x7f04000d;
    }

    private drawable() {
    }
  }

  public static final class font {
    public static int google_sans_flex;

    static {
      google_sans_flex = 0x7f050000;
    }

    private font() {
    }
  }

  public static final class id {
    public static int widget_clock;
    public static int widget_date;
    public static int widget_next_alarm;
    public static int widget_root;

    static {
      widget_clock = 0x7f06006d;
      widget_date = 0x7f06006e;
      widget_next_alarm = 0x7f06006f;
      widget_root = 0x7f060070;
    }

    private id() {
    }
  }

  public static final class layout {
    public static int widget_clock;

    static {
      widget_clock = 0x7f080009;
    }

    private layout() {
    }
  }

  public static final class mipmap {
    public static int ic_launcher;
    public static int ic_launcher_round;

    static {
      ic_launcher = 0x7f090000;
      ic_launcher_round = 0x7f090001;
    }

    private mipmap() {
    }
  }

  public static final class string {
    public static int app_name;
    public static int widget_clock_description;
    public static int widget_clock_label;

    static {
      app_name = 0x7f0a0003;
      widget_clock_description = 0x7f0a006a;
      widget_clock_label = 0x7f0a006b;
    }

    private string() {
    }
  }

  public static final class style {
    public static int Theme_Tempo;
    public static int Widget_Tempo_Text;

    static {
      Theme_Tempo = 0x7f0b0009;
      Widget_Tempo_Text = 0x7f0b000c;
    }

    private style() {
    }
  }

  public static final class xml {
    public static int widget_clock_info;

    static {
      widget_clock_info = 0x7f0d0000;
    }

    private xml() {
    }
  }
}
