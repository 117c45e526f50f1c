#!/usr/bin/env python3
"""Placeholder art for the weather data page and the bean enums (issue 5): one small solid shape per
drawable name, coloured by kind (day/night weather, alarm level, wind, living index, health advice),
written as 24x24 PNGs into src/main/res/drawable-nodpi. Run from the worktree root with the names on stdin."""
import struct, sys, zlib, hashlib, colorsys, os

LEVELS = {"red": (0xE5, 0x39, 0x35), "orange": (0xFB, 0x8C, 0x00), "yellow": (0xFD, 0xD8, 0x35), "blue": (0x1E, 0x88, 0xE5)}

def png(path, size, pixel):
    raw = b"".join(b"\0" + b"".join(bytes(pixel(x, y)) for x in range(size)) for y in range(size))
    chunk = lambda t, d: struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d) & 0xffffffff)
    with open(path, "wb") as f:
        f.write(b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 6, 0, 0, 0))
                + chunk(b"IDAT", zlib.compress(raw, 9)) + chunk(b"IEND", b""))

def hue_shift(name, base_h, spread, s, v):
    h = (base_h + (int(hashlib.md5(name.encode()).hexdigest()[:4], 16) / 65535.0 - 0.5) * spread) % 1.0
    return tuple(int(c * 255) for c in colorsys.hsv_to_rgb(h, s, v))

def style(name):
    """(rgb, shape) for a drawable name."""
    for lvl, rgb in LEVELS.items():
        if name.endswith("_" + lvl):
            return rgb, ("diamond" if "earlywarning" in name else "square")
    if name.startswith("ic_day_"):
        return hue_shift(name, 0.11, 0.12, 0.85, 1.0), "circle"
    if name.startswith("ic_night_"):
        return hue_shift(name, 0.68, 0.12, 0.7, 0.55), "circle"
    if "wind" in name:
        return hue_shift(name, 0.0, 0.0, 0.0, 0.45), "triangle"
    if "living_index" in name:
        return hue_shift(name, 0.33, 0.15, 0.7, 0.7), "circle"
    if "pandemic" in name:
        return (0x8E, 0x24, 0xAA), "square"
    if name.startswith("ic_vector_") or name.startswith("ic__vector_"):
        return hue_shift(name, 0.5, 0.1, 0.7, 0.7), "circle"
    return (0x90, 0x90, 0x90), "circle"

def inside(shape, x, y, n):
    c = (n - 1) / 2.0
    dx, dy = x - c, y - c
    if shape == "circle":
        return dx * dx + dy * dy <= (n / 2.0 - 1) ** 2
    if shape == "diamond":
        return abs(dx) + abs(dy) <= n / 2.0 - 1
    if shape == "triangle":
        return y >= 2 and abs(dx) <= (y - 2) / 2.0
    return 2 <= x < n - 2 and 2 <= y < n - 2

def main():
    out = "src/main/res/drawable-nodpi"
    os.makedirs(out, exist_ok=True)
    for name in (l.strip() for l in sys.stdin):
        if not name:
            continue
        rgb, shape = style(name)
        png(os.path.join(out, name + ".png"), 24,
            lambda x, y: (*rgb, 255) if inside(shape, x, y, 24) else (0, 0, 0, 0))

if __name__ == "__main__" and len(sys.argv) == 1:
    main()

# Buttons that show no text get a word: 5x7 glyphs drawn white on a coloured rounded box.
GLYPHS = {
    "A": ["01110", "10001", "10001", "11111", "10001", "10001", "10001"],
    "B": ["11110", "10001", "10001", "11110", "10001", "10001", "11110"],
    "C": ["01110", "10001", "10000", "10000", "10000", "10001", "01110"],
    "E": ["11111", "10000", "10000", "11110", "10000", "10000", "11111"],
    "I": ["01110", "00100", "00100", "00100", "00100", "00100", "01110"],
    "L": ["10000", "10000", "10000", "10000", "10000", "10000", "11111"],
    "O": ["01110", "10001", "10001", "10001", "10001", "10001", "01110"],
    "P": ["11110", "10001", "10001", "11110", "10000", "10000", "10000"],
    "T": ["11111", "00100", "00100", "00100", "00100", "00100", "00100"],
    "U": ["10001", "10001", "10001", "10001", "10001", "10001", "01110"],
    "V": ["10001", "10001", "10001", "10001", "10001", "01010", "00100"],
    "Y": ["10001", "10001", "01010", "00100", "00100", "00100", "00100"],
}

def word_png(path, word, rgb, scale=2):
    w = (len(word) * 6 + 3) * scale
    h = 11 * scale
    def pixel(x, y):
        gx, gy = x // scale - 2, y // scale - 2
        if 0 <= gy < 7 and 0 <= gx and gx // 6 < len(word) and gx % 6 < 5 and GLYPHS[word[gx // 6]][gy][gx % 6] == "1":
            return (255, 255, 255, 255)
        return (*rgb, 255)
    raw = b"".join(b"\0" + b"".join(bytes(pixel(x, y)) for x in range(w)) for y in range(h))
    chunk = lambda t, d: struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d) & 0xffffffff)
    with open(path, "wb") as f:
        f.write(b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 6, 0, 0, 0))
                + chunk(b"IDAT", zlib.compress(raw, 9)) + chunk(b"IEND", b""))

if __name__ == "__main__" and len(sys.argv) > 1 and sys.argv[1] == "words":
    out = "src/main/res/drawable-nodpi"
    word_png(os.path.join(out, "ic_city_weather_about.png"), "ABOUT", (0x60, 0x7D, 0x8B))
    word_png(os.path.join(out, "ic_city_weather_voice.png"), "VOICE", (0x43, 0xA0, 0x47))
    word_png(os.path.join(out, "ic_city_weather_forecast_play.png"), "PLAY", (0xE5, 0x39, 0x35))
