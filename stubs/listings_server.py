#!/usr/bin/env python3
"""Stand-in for the listings web API that the app's Constants name (those hosts can't be reached here).

It serves, from listings.json beside it, the endpoints the app calls: search.json (with every filter the
app sends), <id>/photos.json, <id>/amenities.json, search/autocomplete.json and POST <id>/contact.json,
plus a placeholder image for every image URL in the data. The city is told by the access token.

    python3 stubs/listings_server.py [port]      (default 8765; serves on 127.0.0.1)
"""
import json
import math
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "listings.json")) as f:
    DATA = json.load(f)
with open(os.path.join(HERE, "placeholder.png"), "rb") as f:
    PLACEHOLDER = f.read()
LISTINGS = {item["id"]: item for item in DATA["listings"]}
# The app sends a lone smoking choice renamed, and several choices as the Refine labels.
SMOKING_ALIASES = {"allowed": "smoking allowed", "not allowed": "non-smoking"}


def city_of(token):
    return next((key for key in DATA["cities"] if token and key in token), None)


def distance_km(lat1, lon1, lat2, lon2):
    p1, p2 = math.radians(float(lat1)), math.radians(float(lat2))
    dp, dl = p2 - p1, math.radians(float(lon2) - float(lon1))
    a = math.sin(dp / 2) ** 2 + math.cos(p1) * math.cos(p2) * math.sin(dl / 2) ** 2
    return 6371 * 2 * math.asin(math.sqrt(a))


def to_api(item, base):
    """The listing in the shape ApplicationHandler reads."""
    city = DATA["cities"][item["city"]]
    image = "%s/images/%s" % (base, item["id"])
    out = {key: item[key] for key in ("id", "ref_id", "userId", "title", "rented", "address", "community",
                                      "latitude", "longitude", "deposit", "lease", "description",
                                      "price", "bedrooms", "baths", "availability", "sqfeet", "email",
                                      "phones", "features", "utilities", "building", "communityfeatures")
           if key in item}
    out.update({"city": city["name"], "province": city["province"], "zip": item.get("zip", ""),
                "marker": "", "incentives": "", "year": "", "pricecomment": "", "bedroomscomment": "",
                "bathscomment": "", "availabilitycomment": "", "units_number": "1",
                "url": "%s/listings/%s" % (base, item["id"]),
                "user_listings": str(sum(1 for other in DATA["listings"]
                                         if other["city"] == item["city"] and other["userId"] == item["userId"]))})
    if item["photos"]:
        out.update({"thumb": image + "-thumb.png", "slide": image + "-slide.png", "photo": image + "-1.png"})
    for key in ("quadrant", "parking", "kids", "pets", "smoking", "type", "furnishing", "pets_cats", "pets_dogs"):
        out[key] = [item[key]] if item.get(key) else []
    return out


def matches(item, q):
    low = lambda value: str(value).lower()
    def one_of(param, value):
        wanted = [low(v) for v in q.get(param, [])]
        return not wanted or low(value) in wanted
    def all_of(param, values):
        return all(low(v) in [low(x) for x in values] for v in q.get(param, []))
    def count_in(param, have):
        # Any listed count matches; "2+", as the keyword search sends it, means at least two.
        wanted = q.get(param, [])
        return not wanted or any(have >= float(v[:-1]) if v.endswith("+") else have == float(v) for v in wanted)
    if "area" in q:
        lat1, lon1, lat2, lon2 = (float(v) for v in q["area"][0].split(","))
        if not (lat1 <= float(item["latitude"]) <= lat2 and lon1 <= float(item["longitude"]) <= lon2):
            return False
    price = float(item["price"])
    if "price_range_adv[from]" in q and price < float(q["price_range_adv[from]"][0]):
        return False
    if "price_range_adv[to]" in q and price > float(q["price_range_adv[to]"][0]):
        return False
    if not (count_in("beds[]", float(item["bedrooms"])) and count_in("baths[]", float(item["baths"]))):
        return False
    smoking = [SMOKING_ALIASES.get(low(v), low(v)) for v in q.get("smoking[]", [])]
    if smoking and low(item["smoking"]) not in smoking:
        return False
    if not (one_of("type[]", item["type"]) and one_of("pets[]", item["pets"])
            and one_of("pets_dogs[]", item["pets_dogs"]) and one_of("pets_cats[]", item["pets_cats"])
            and one_of("furnishing[]", item["furnishing"]) and one_of("kids[]", item["kids"])
            and one_of("garage_size[]", item["parking"]) and one_of("user_ID", item["userId"])
            and all_of("home_features[]", item["features"]) and all_of("utilities_included[]", item["utilities"])):
        return False
    if "fresh" in q and item["days_listed"] > int(q["fresh"][0]):
        return False
    if item["rented"] == "1" and q.get("novacancy", ["0"])[0] != "1":
        return False
    keywords = q.get("keywords", [""])[0].strip().lower()
    return not keywords or any(keywords in low(item[key]) for key in ("title", "community", "address"))


def nearby(item, places, fields):
    rows = []
    for place in places:
        km = distance_km(item["latitude"], item["longitude"], place["latitude"], place["longitude"])
        if km <= 5:
            row = {key: place[key] for key in fields}
            row["distance"] = "%.1f" % km
            rows.append((km, row))
    return [row for km, row in sorted(rows, key=lambda pair: pair[0])]


class Handler(BaseHTTPRequestHandler):
    def send(self, status, body, kind="application/json"):
        data = body if isinstance(body, bytes) else json.dumps(body).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def route(self, form):
        url = urlsplit(self.path)
        q = parse_qs(url.query, keep_blank_values=True)
        q.update(form)
        parts = [part for part in url.path.split("/") if part]
        if parts[:1] == ["images"]:
            return self.send(200, PLACEHOLDER, "image/png")
        if parts[:1] != ["api"]:
            return self.send(404, {"error": "not found"})
        city = city_of(q.get("access_token", [""])[0])
        if city is None:
            return self.send(401, {"error": "unknown access token"})
        base = "http://" + self.headers.get("Host", "127.0.0.1")
        rest = parts[1:]
        if rest == ["search.json"]:
            found = [item for item in DATA["listings"] if item["city"] == city and matches(item, q)]
            limit = int(q["max"][0]) if q.get("max", [""])[0] else len(found)
            return self.send(200, {"total": len(found), "listings": [to_api(item, base) for item in found[:limit]]})
        if rest == ["search", "autocomplete.json"]:
            term = q.get("term", [""])[0].lower()
            names = sorted({item["community"] for item in DATA["listings"]
                            if item["city"] == city and term and term in item["community"].lower()})
            return self.send(200, [{"value": name} for name in names])
        item = LISTINGS.get(rest[0]) if len(rest) == 2 else None
        if item is None or item["city"] != city:
            return self.send(404, {"status": "error", "message": "unknown listing"})
        if rest[1] == "photos.json":
            image = "%s/images/%s" % (base, item["id"])
            return self.send(200, {"photos": [{"caption": "Photo %d" % n, "mobile": "%s-%d.png" % (image, n),
                                               "url": "%s-%d.png" % (image, n), "thumb": "%s-%d-thumb.png" % (image, n)}
                                              for n in range(1, item["photos"] + 1)]})
        if rest[1] == "amenities.json":
            places = DATA["cities"][city]
            return self.send(200, {"listings": [{
                "amenities": nearby(item, places["amenities"], ("name", "latitude", "longitude", "type")),
                "landmarks": {"Schools": nearby(item, places["schools"], ("name", "latitude", "longitude"))},
                "transit": {mode: nearby(item, stops, ("name", "number"))
                            for mode, stops in places["transit"].items()}}]})
        if rest[1] == "contact.json" and form:
            missing = [key for key in ("senderEmail", "senderName") if not form.get(key, [""])[0].strip()]
            if missing:
                return self.send(400, {"status": "error", "message": "missing " + ", ".join(missing)})
            return self.send(200, {"status": "ok"})
        return self.send(404, {"status": "error", "message": "not found"})

    def do_GET(self):
        self.route({})

    def do_POST(self):
        length = int(self.headers.get("Content-Length", "0"))
        self.route(parse_qs(self.rfile.read(length).decode("utf-8"), keep_blank_values=True))

    def log_message(self, fmt, *args):
        sys.stderr.write("listings stand-in: " + fmt % args + "\n")


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("listings stand-in on http://127.0.0.1:%d/" % server.server_address[1], flush=True)
    server.serve_forever()
